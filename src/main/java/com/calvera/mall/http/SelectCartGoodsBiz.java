/*
 * Marks cart lines as selected on the server and reports back without reading the reply body.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCartGoodsBiz extends HttpBiz
{
	private OnSelectListener mListener;
	
	public SelectCartGoodsBiz(Context context, OnSelectListener l)
	{
		super(context);
		mListener = l;
	}
	
	/**
	 * The only public entry point: sends rec_id "0" with selected set to 1 through the private
	 * request.
	 */
	public void selectAll()
	{
		request("0", 1);
	}
	
	/**
	 * select is sent as the selected field; this class only ever passes 1.
	 */
	private void request(String rec_id, int select)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("rec_id", rec_id);
			params.put("selected", select);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e)
		{
			LogUtil.error(SelectCartGoodsBiz.class, e.getMessage());
		}		
		doPost("ECMobile/?url=/cart/select", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode)
	{
		// Success means only that the transport delivered a response; the body is ignored.
		if (mListener != null)
			mListener.onResponeOk();
	}
	
	@Override
	public void onFailure(String msg, int code, int requestCode)
	{
		if (mListener != null)
		{
			mListener.onResponeFail(msg, code);
		}
	}
	
	public interface OnSelectListener
	{
		void onResponeOk();
		
		void onResponeFail(String msg, int code);
	}
}
