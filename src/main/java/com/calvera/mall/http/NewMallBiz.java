/*
 * Loads the home menu. request posts the device's UmengRegistrar registration id with version
 * info, and onResponse parses the whole reply into a NewMallBeanResp for the listener. Transport
 * failures are passed on with their code.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.NewMallBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMallBiz extends HttpBiz
{
	private NewMallListener	mListener;
	
	public NewMallBiz(Context context, NewMallListener l)
	{
		super(context);
		this.mListener = l;
	}
	
	public void request()
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("device_token", UmengRegistrar.getRegistrationId(mContext));
			params.put("version_info", new VersionInfoBeanReq().toJson());
		}
		catch (JSONException e)
		{
		}
		doPost("ECMobile/?url=/home/homepage/menu", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode)
	{
		// The full body is parsed rather than a data field, and the bean is passed on whether or
		// not parse produced one.
		NewMallBeanResp bean = parse(response, NewMallBeanResp.class);
		if(Helper.isNotNull(mListener))
			mListener.onResponeOk(bean);
	}
	
	@Override
	public void onFailure(String msg, int responseCode, int requestCode)
	{
		if(Helper.isNotNull(mListener))
			mListener.onResponeFail(msg, responseCode);
	}
	
	public interface NewMallListener
	{
		void onResponeOk(NewMallBeanResp bean);
		
		void onResponeFail(String msg, int responseCode);
	}
}
