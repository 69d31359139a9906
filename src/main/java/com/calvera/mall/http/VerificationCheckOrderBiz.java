/*
 * Checks whether the chosen cart lines can be settled. request posts their rec_ids with version
 * info, and onResponse parses the whole reply into a VerificationResultRespBean. A parsed bean
 * goes to onResponeOk, and transport failures go to onResponeFail with the transport's code.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCheckOrderBiz extends HttpBiz
{
	
	private VerificationCheckOrderListener	mListener;
	
	public VerificationCheckOrderBiz(Context context, VerificationCheckOrderListener l)
	{
		super(context);
		mListener = l;
	}
	
	/**
	 * rec_ids is sent unchanged, and the empty catch means a failed put still posts the partial
	 * params.
	 */
	public void request(JSONArray rec_ids)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("rec_ids", rec_ids);
			params.put("version_info", new VersionInfoBeanReq().toJson());
		}
		catch (JSONException e)
		{
		}
		doPost("ECMobile/?url=/cart/checkSettlement", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode)
	{
		// If parse fails, the raw response text becomes the failure message, with code -1.
		VerificationResultRespBean bean = parse(response, VerificationResultRespBean.class);
		// When the response does not parse into a bean, onResponeFail is delivered instead.
		if (Helper.isNotNull(mListener) && Helper.isNotNull(bean))
			mListener.onResponeOk(bean);
		else if (Helper.isNotNull(mListener))
			mListener.onResponeFail(response, -1);
	}
	
	@Override
	public void onFailure(String msg, int responseCode, int requestCode)
	{
		if (Helper.isNotNull(mListener))
			mListener.onResponeFail(msg, responseCode);
	}
	
	public interface VerificationCheckOrderListener
	{
		void onResponeOk(VerificationResultRespBean bean);
		
		void onResponeFail(String msg, int code);
	}
}
