/*
 * Gathers a return, exchange or refund submission for one order item: item id, type, reason,
 * amount, cash, bonus, points, remark and a voucher image array. It is passed as a parcel of nine
 * strings, with the image array carried as JSON text, and toJson sends it as a JSON body.
 */
package com.calvera.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:上传图片请求，包括退换货的上传
 */
public class SubmitRefundBeanReq implements Parcelable {
	public String rec_id; // 商品订单id
	/**
	 * Defaults to "0" for new objects, but a parcel read overwrites it with whatever was written,
	 * null included.
	 */
	public String type = "0"; //Int类型   退换货类型 0：退货，1：换货，2：退款
	public String reason; //Int类型   退换货原因，1：商品错发，2：商品破损，3：商品错误，4：功效过敏，5：质量问题，6：不想买了，7：少件缺货，8：其它；3：分享，4：降价，5：与描述不符
	public String amount; //设为1（默认是1）
	public String cash; //退货金额（港币）
	public String bonus; //退货人民币
	public String points; //退回积分
	public String remark; //补充意见
	public JSONArray vh_arr; // 图片　【"http://xxx","http://xxx"】
	
	public static final Creator<SubmitRefundBeanReq> CREATOR = new Creator<SubmitRefundBeanReq>() {
		// Reads nine fields in writeToParcel's order, all strings; vh_arr comes last, as its
		// JSON text.
		public SubmitRefundBeanReq createFromParcel(Parcel in) {
			SubmitRefundBeanReq myInfo = new SubmitRefundBeanReq();
			myInfo.rec_id = in.readString();
			myInfo.type = in.readString();
			myInfo.reason = in.readString();
			myInfo.amount = in.readString();
			myInfo.cash = in.readString();
			myInfo.bonus = in.readString();
			myInfo.points = in.readString();
			myInfo.remark = in.readString();
			String vh = in.readString();
			// Null text leaves vh_arr null. Unparseable text aborts the whole read with a
			// RuntimeException instead of leaving the array empty or null.
			if (vh != null) {
				try {
					myInfo.vh_arr = new JSONArray(vh);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
			return myInfo;
		}
		
		public SubmitRefundBeanReq[] newArray(int size) {
			return new SubmitRefundBeanReq[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rec_id);
		dest.writeString(type);
		dest.writeString(reason);
		dest.writeString(amount);
		dest.writeString(cash);
		dest.writeString(bonus);
		dest.writeString(points);
		dest.writeString(remark);
		dest.writeString(vh_arr == null ? null : vh_arr.toString());
	}
	
	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("rec_id", rec_id);
		localItemObject.put("type", type);
		localItemObject.put("reason", reason);
		localItemObject.put("amount", amount);
		localItemObject.put("cash", cash);
		localItemObject.put("bonus", bonus);
		localItemObject.put("points", points);
		localItemObject.put("remark", remark);
		// vh_arr is nested as a JSON array, and the key is dropped when the array is null.
		localItemObject.put("vh_arr", vh_arr);
		return localItemObject;
	}
	
}
