/*
 * Fetches the user's delivery address list and hands it to an OnGetAddrsListener. request sends
 * only version info; onResponse turns the reply into a List of Address through parseList with a
 * Gson TypeToken, and onFailure forwards the error.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.Address;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收货人列表
 * 
 */
public class GetAddrListBiz extends HttpBiz {

	private OnGetAddrsListener mListener;

	public GetAddrListBiz(Context context, OnGetAddrsListener l) {
		super(context);
		this.mListener = l;
	}

	public void request() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The post happens even if adding version info threw.
		doPost("ECMobile/?url=/address/list", jsonObj);
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (Helper.isNotNull(mListener)) {

			List<Address> addresses = parseList(response,new TypeToken<List<Address>>() {}.getType());
			// When parseList yields null, an empty list is passed on instead, so the listener can
			// iterate without a null check on this path.
			if (Helper.isNull(addresses)) {
				addresses = new ArrayList<Address>();
			}
			mListener.onResponeOk(addresses);
		}

	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(error, failId);
		}
	}

	public interface OnGetAddrsListener {
		void onResponeOk(List<Address> addresses);

		void onResponeFail(String error, int failId);
	}
}
