/*
 * Requests the message-center category summary, sending only version info, and hands the parsed
 * MessageModule list to the listener. The TYPE_ constants are also used by the message adapters
 * and MsgListBiz to select categories.
 */
package com.calvera.community.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.MessageModule;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBiz extends HttpBiz {

	// 1-订单;2-客服消息;3-红包/积分信息;4-活动消息;5-社区消息;6-系统消息
	public static final int TYPE_ORDER = 1;
	public static final int TYPE_CUSTOMER = 2;
	public static final int TYPE_RED = 3;
	public static final int TYPE_DISCOUNT = 4;
	public static final int TYPE_COMMUNITY = 5;
	public static final int TYPE_NOTICE = 6;

	private OnMsgListener listener;

	public MsgBiz(Context context, OnMsgListener listener) {
		super(context);
		// Marks the instance through setNotneedLogin before any request is made.
		setNotneedLogin();
		this.listener = listener;
	}

	public void request() {
		JSONObject params = new JSONObject();
		try {
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/user/message/center", params);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The reply is parsed even when there is no listener.
		List<MessageModule> messageModuleList = parseList(response, new TypeToken<List<MessageModule>>() {}.getType());

		if (Helper.isNotNull(listener)) {
			// A null parse result is reported as a failure with the text_no_wifi string and code
			// 0, so onResponeOk never receives null.
			if (Helper.isNull(messageModuleList)) {
				listener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
			}else {
				listener.onResponeOk(messageModuleList);
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if (Helper.isNotNull(listener)) {
			listener.onResponeFail(msg, responseCode);
		}
	}

	public interface OnMsgListener {
		public void onResponeOk(List<MessageModule> messageModuleList);
		public void onResponeFail(String msg, int responseCode);
	}
}
