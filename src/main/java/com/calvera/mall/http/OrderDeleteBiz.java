/*
 * Deletes one order by id on the server and tells the listener whether the request went through.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeleteBiz extends HttpBiz
{
	private OnOrderDeleteListener mListener;
	
	public OrderDeleteBiz(Context context, OnOrderDeleteListener l)
	{
		super(context);
		mListener = l;
	}
	
	public void request(String order_id)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("order_id", order_id);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e)
		{
			// A JSON error is only logged, and the request is still posted.
			LogUtil.error(OrderDeleteBiz.class, e.getMessage());
		}		
		doPost("ECMobile/?url=/order/delete", params);
	}
	
	/**
	 * The body is not read, so any reply that reaches here counts as success, even a refusal
	 * carried in the body.
	 */
	@Override
	public void onResponse(String result, int requestCode)
	{
		if (mListener != null)
		{
			mListener.onResponeOk();
		}
	}
	
	@Override
	public void onFailure(String msg, int code, int requestCode)
	{
		if (mListener != null)
		{
			mListener.onResponeFail(msg, code);
		}
	}
	
	public interface OnOrderDeleteListener
	{
		void onResponeOk();
		
		void onResponeFail(String msg, int code);
	}
}
