/*
 * Requests one topic's details by id and gives the listener a HomeSpecialNew parsed from the
 * reply's data field. The listener gets null instead when the status flag is not 1 or the JSON
 * cannot be read. Transport failures go to onResponeFail. Call requestSpecialTopicBanner, and the
 * inherited HttpBiz2 flow then invokes onResponse or onFailure.
 */
package com.calvera.mall.http;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.HomeSpecialNew;
import com.calvera.common.HttpBiz2;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpecialTopicBannerBiz extends HttpBiz2
{
	OnGetSpecialTopicBannerListener listener;
	
	public GetSpecialTopicBannerBiz(OnGetSpecialTopicBannerListener listener)
	{
		this.listener = listener;
	}
	
	public void requestSpecialTopicBanner(int topic_id)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("topic_id", topic_id);
			params.put("version_info", 	new VersionInfoBeanReq().toJson());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		doPost("ECMobile/?url=/topic/info", params);
	}
	
	
	@Override
	public void onResponse(String response, int requestCode)
	{
		// Stays null unless succeed equals 1, so a rejected or malformed reply still reaches
		// onResponeOk, carrying null.
		HomeSpecialNew banner = null;
		if (listener != null)
		{
			try
			{
				JSONObject jobj = new JSONObject(response);
				if(jobj.getJSONObject("status").getInt("succeed") == 1)
				{
					banner = parse(jobj.getString("data"), HomeSpecialNew.class);
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			listener.onResponeOk(banner);
		}
	}
	
	@Override
	public void onFailure(String msg, int responseCode, int requestCode)
	{
		if (listener != null)
			listener.onResponeFail(msg, responseCode);
	}
	
	
	public interface OnGetSpecialTopicBannerListener
	{
		void onResponeOk(HomeSpecialNew banner);
		
		void onResponeFail(String msg, int responseCode);
	}
}
