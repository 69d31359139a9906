/*
 * Posts device and install details together with a spread id in one JSON body, and ignores both
 * replies and failures.
 */
package com.calvera.common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SpreadBiz extends HttpBiz {

	public SpreadBiz(Context context) {
		super(context);
	}

	/**
	 * All eight values are put as strings under keys named after the parameters; a JSONException
	 * is swallowed and the post is still sent.
	 */
	public void request(String uuid,String ip,String app_version,String device_model,String version_sdk,
			String version_release,String timestamp,String spread_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("uuid", uuid);
			params.put("ip", ip);
			params.put("app_version", app_version);
			params.put("device_model", device_model);
			params.put("version_sdk", version_sdk);
			params.put("version_release", version_release);
			params.put("timestamp", timestamp);
			params.put("spread_id", spread_id);
		} catch (JSONException e) {
		}

		doPost("ECMobile/?url=/spread", params);
	}
	@Override
	public void onResponse(String response, int requestCode) {

	}

	@Override
	public void onFailure(String msg, int code, int requestCode) {

	}

}
