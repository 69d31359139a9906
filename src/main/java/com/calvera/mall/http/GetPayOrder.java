/*
 * Combines several order numbers into one multiple-create request and returns the single
 * multiorder_sn the server gives back. requestOrder copies each OrderSn's orderNo into a JSON
 * array in list order and posts it with version info. onResponse reads multiorder_sn and calls
 * onResponeOk. JSON errors and transport failures both reach onResponeFail.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.alipay.OrderSn;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayOrder extends HttpBiz {

	private OnGetOrderListener mListener; 
	
	public GetPayOrder(Context context,OnGetOrderListener mListener) {
		super(context);
		this.mListener=mListener;
	}

	/**
	 * ordersns must not be null, because size() is called on it; item i of the list becomes index
	 * i of the array, so two orders give a two-element order_sn array.
	 */
	public void requestOrder(List<OrderSn> ordersns){
		JSONObject jobj = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for(int i = 0; i<ordersns.size();i++){
				array.put(i, ordersns.get(i).orderNo);
			}
			jobj.put("order_sn", array);
			jobj.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			// A JSONException here is only printed, and doPost still runs with whatever was put.
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/order/multipleCreate", jobj);
	}
	
	@Override
	public void onResponse(String response, int code) {
		if (mListener!= null) {
			try {
				JSONObject jobj = new JSONObject(response);
				// getString throws when "multiorder_sn" is absent; the exception is logged and the
				// failure callback fires.
				String multiorder_sn = jobj.getString("multiorder_sn");
				if(multiorder_sn!=null)
				{	
					mListener.onResponeOk(multiorder_sn);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On this path errorNo is the response code rather than an error number from the
				// server.
				mListener.onResponeFail(e.getMessage(), code);
			}
		}
	}
	
	@Override
	public void onFailure(String error, int errorNo, int code) {
		if (mListener != null) {
			mListener.onResponeFail(error, errorNo);
		}
	}
	
	public interface OnGetOrderListener{
		void onResponeOk(String multiorder_sn);		
		void onResponeFail(String error, int errorNo);
	}
}
