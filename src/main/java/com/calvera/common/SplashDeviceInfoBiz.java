/*
 * Sends a list of SignField entries to the server as a JSON array under "field" and reports the
 * outcome to a listener. onResponse calls onResponeOk only when status.succeed equals 1; other
 * values and parse errors are only printed, and the listener hears nothing. Transport failures go
 * to onResponeFail with the message and code.
 */
package com.calvera.common;

import com.calvera.bean.SignField;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.cydavio.library.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashDeviceInfoBiz extends HttpBiz2 {
	private OnSplashDeviceInfoListener listener;

	public SplashDeviceInfoBiz(OnSplashDeviceInfoListener listener) {
		this.listener = listener;
	}

	/**
	 * If building the JSON throws, the error is logged and the post is still sent with whatever
	 * fields were added before the failure.
	 */
	public void requestSendDevice(ArrayList<SignField> signFields) {
		JSONArray jsonArray = new JSONArray();
		JSONObject params = new JSONObject();
		try {
			for (SignField signField : signFields) {
				jsonArray.put(signField.toJson());
			}
			params.put("field", jsonArray);
		} catch (JSONException e) {
			LogUtil.error(ModifyUserInfoBiz.class, e.getMessage());
		}

		this.doPost("Education/?url=/guestInfoUpdate", params);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (listener != null) {
			try {
				JSONObject jb = new JSONObject(response);
				if (jb.getJSONObject("status").getInt("succeed") == 1) {
					listener.onResponeOk();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (listener != null) {
			listener.onResponeFail(msg, responseCode);
		}
	}

	public interface OnSplashDeviceInfoListener {
		void onResponeOk();

		void onResponeFail(String msg, int responseCode);
	}
}
