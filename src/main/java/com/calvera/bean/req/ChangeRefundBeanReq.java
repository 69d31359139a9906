/*
 * Carries a refund or exchange request's id, reason, remark and voucher image array, both as an
 * Android parcel and as a JSON request body. The parcel stores the array as its JSON text, so
 * writeToParcel and CREATOR must keep the same four-string order.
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
public class ChangeRefundBeanReq implements Parcelable {
	
	public String ref_id;//退换货id
	public String reason;//退换货原因
	public String remark;//意见和建议，客户透传
	public JSONArray vh_arr;	//JSONArray类型   凭证图片
	
	public static final Creator<ChangeRefundBeanReq> CREATOR = new Creator<ChangeRefundBeanReq>() {
		public ChangeRefundBeanReq createFromParcel(Parcel in) {
			ChangeRefundBeanReq myInfo = new ChangeRefundBeanReq();
			myInfo.ref_id = in.readString();
			myInfo.reason = in.readString();
			myInfo.remark = in.readString();
			String vh = in.readString();
			// A null string means no array was written, so vh_arr stays null. Unparseable text
			// also leaves vh_arr null instead of failing the read.
			if (vh != null) {
				try {
					myInfo.vh_arr = new JSONArray(vh);
				} catch (JSONException e) {
					myInfo.vh_arr = null;
				}
			}
			return myInfo;
		}
		
		public ChangeRefundBeanReq[] newArray(int size) {
			return new ChangeRefundBeanReq[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ref_id);
		dest.writeString(reason);
		dest.writeString(remark);
		dest.writeString(vh_arr == null ? null : vh_arr.toString());
	}
	
	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();
		// JSONObject.put removes the key when the value is null, so unset fields are left out of
		// the body.
		localItemObject.put("ref_id", ref_id);
		localItemObject.put("reason", reason);
		localItemObject.put("remark", remark);
		localItemObject.put("vh_arr", vh_arr);
		return localItemObject;
	}
	
}
