/*
 * Sends changed user fields to user/infoChange and passes the jump_notice object from the reply to
 * an OnListener. Both request forms build the same body, a field array plus version_info. The
 * two-argument form also adds a code value. Transport failures and a reply body that is not JSON
 * both end in onResponeFail.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.SignField;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.HttpBiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ModifyUserInfoBiz.java
 * @Package com.calvera.setting.http
 * @Description: 修改用户信息
 */
public class ModifyUserInfoBiz extends HttpBiz{

	private OnListener mListener;
	
	public ModifyUserInfoBiz(Context context, OnListener listener) {
		super(context);
		mListener = listener;
	}
	
	/**
	 * Every SignField is serialized in list order into the field array.
	 */
	public void request(List<SignField> fields , String code){
		JSONArray array = new JSONArray();
		JSONObject parts = new JSONObject();
		try {
			for(SignField field : fields){
				array.put(field.toJson());
			}
			parts.put("field", array);
			// Only this overload sends code; the other leaves the key out entirely.
			parts.put("code", code);
			parts.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/user/infoChange", parts);
	}
	
	/**
	 * Same body as above without code; an empty list sends an empty field array.
	 */
	public void request(List<SignField> fields){
		JSONArray array = new JSONArray();
		JSONObject parts = new JSONObject();
		try {
			for(SignField field : fields){
				array.put(field.toJson());
			}
			parts.put("field", array);
			parts.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/user/infoChange", parts);
	}

	public interface OnListener{
		void onResponeOk(JumpNoticeBeanResp jumpNotice);
		void onResponeFail(String msg , int code);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if(mListener != null){
			try {
				JSONObject jsonObject = new JSONObject(response);
				// The reply must carry jump_notice, because opt returns null for a missing key and
				// toString then throws.
				JumpNoticeBeanResp jumpNoticeBeanResp = parse(jsonObject.opt("jump_notice").toString(), JumpNoticeBeanResp.class);
				mListener.onResponeOk(jumpNoticeBeanResp);
			} catch (JSONException e) {
				// A body that is not valid JSON is reported with code -1 and the parser's message.
				mListener.onResponeFail(e.getMessage(), -1);
			}


		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if(mListener != null){
			mListener.onResponeFail(msg,responseCode);
		}
	}
}
