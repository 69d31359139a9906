/*
 * Reports a completed share of a page to the server, sending a Session's JSON, the page id and
 * version info. Only success or failure is forwarded to the listener.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.Session;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengShareBiz extends HttpBiz
{
	private UmengShareListener	mListener;
	
	public UmengShareBiz(Context context, UmengShareListener l)
	{
		super(context);
		mListener = l;
	}
	
	public void request(int page_id)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("session", new Session().toJson());
			params.put("page_id", page_id);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e)
		{
			// Logged only; the post still goes out with the keys already added.
			LogUtil.error(UmengShareBiz.class, e.getMessage());
		}		
		doPost("ECMobile/?url=/user/shareSuccess", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode)
	{
		// The reply body is ignored, and reaching onResponse is treated as success.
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
	
	public interface UmengShareListener
	{
		void onResponeOk();
		
		void onResponeFail(String msg, int code);
	}
}
