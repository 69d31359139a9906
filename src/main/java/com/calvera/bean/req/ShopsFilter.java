/*
 * Holds the sort field, sort order and merchant id for a shop query, and converts them to a JSON
 * object or a parcel.
 */
package com.calvera.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:商家查询过滤
 */
public class ShopsFilter  implements Parcelable{
	private String sort_by;//排序字段
	private String order;//升序降序
	private String user_id;//商家id
	
	/**
	 * The constructor takes user_id first, but the parcel stores sort_by, order, then user_id. The
	 * Parcel constructor follows the parcel order, not this one.
	 */
	public ShopsFilter(String user_id, String sort_by, String order) {
		this.user_id = user_id;
		this.sort_by = sort_by;
		this.order = order;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	protected ShopsFilter(Parcel in) {
		sort_by = in.readString();
		order = in.readString();
		user_id = in.readString();
	}
	
	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();
		// Null values are omitted from the object, because JSONObject.put removes the key for
		// null.
		localItemObject.put("sort_by", sort_by);
		localItemObject.put("order", order);
		localItemObject.put("user_id", user_id);
		return localItemObject;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sort_by);
		dest.writeString(order);
		dest.writeString(user_id);
	}
	
	public static final Creator<ShopsFilter> CREATOR = new Creator<ShopsFilter>() {
		@Override
		public ShopsFilter createFromParcel(Parcel in) {
			return new ShopsFilter(in);
		}
		
		@Override
		public ShopsFilter[] newArray(int size) {
			return new ShopsFilter[size];
		}
	};
}
