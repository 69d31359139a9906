/*
 * Fetches the list of stored identities and hands the parsed IdentityListBeanResp to a
 * GetIdentityListener. requestCollecteds sends only version info; onResponse parses the full reply
 * into the bean, and onFailure forwards the error text and id unchanged.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.IdentityListBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取身份列表
 * 
 */
public class GetIdentityBiz extends HttpBiz {
	private GetIdentityListener mListener;

	public GetIdentityBiz(Context context, GetIdentityListener mListener) {
		super(context);
		this.mListener = mListener;
	}

	public void requestCollecteds() {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("version_info", new VersionInfoBeanReq().toJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even if adding version info threw.
		doPost("ECMobile/?url=/user/IDcards/list", paramsObj);
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (null != mListener) {
			IdentityListBeanResp identityBeanResp = parse(response, IdentityListBeanResp.class);
			// A null parse result is swapped for an empty IdentityListBeanResp, so onResponeOk
			// gets an object from this path.
			if (Helper.isNull(identityBeanResp)) {
				identityBeanResp = new IdentityListBeanResp();
			}
			mListener.onResponeOk(identityBeanResp);
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onResponeFail(error, failId);
		}
	}

	public interface GetIdentityListener {
		public void onResponeOk(IdentityListBeanResp identityListBeanResp);

		public void onResponeFail(String error, int failId);
	}
}
