/*
 * Sends a feedback message and contact phone for the current session and reports to an
 * OnFeedBackListener. Unlike the HttpBiz-based requests beside it, it takes no Context, and its
 * onResponse reads the status object itself instead of treating every reply as success. Transport
 * errors arrive in onFailure and are passed straight through.
 */
package com.calvera.setting.http;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈意见
 * 
 */
public class FeedBackRequest extends HttpBiz2 {
	OnFeedBackListener listener;

	public FeedBackRequest(OnFeedBackListener listener) {
		this.listener = listener;
	}

	public void request(String msg_content, String telephone) {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("session", App.getInstance().getSession().toJson());
			// The message and phone are nested under feedback_detail, beside session and
			// version_info at the top level.
			JSONObject feedback_detailObj = new JSONObject();
			feedback_detailObj.put("msg_content", msg_content);
			feedback_detailObj.put("telephone", telephone);
			paramsObj.put("feedback_detail", feedback_detailObj);
			paramsObj.put("version_info", new VersionInfoBeanReq().toJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even if building the body threw, so a partly filled object can be posted.
		doPost("ECMobile/?url=/user/feedback", paramsObj);
	}

	public interface OnFeedBackListener {
		public void onResponeOk();

		public void onResponeFail(String error, int failId);
	}

	/**
	 * Checks status.succeed itself. A value of 0 becomes onResponeFail with the server's
	 * error_desc and error_code, and any other value counts as success. If a field is missing, the
	 * exception is printed and onResponeFail is called.
	 */
	@Override
	public void onResponse(String response, int headerId) {
		if (listener != null) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject status = jobj.getJSONObject("status");
				int succeed = status.getInt("succeed");
				if (succeed == 0) {
					int error_code = status.getInt("error_code");
					String msg = status.getString("error_desc");
					listener.onResponeFail(msg, error_code);
				} else {
					listener.onResponeOk();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// -1 is the id used for a reply that couldn't be read.
				listener.onResponeFail(e.getMessage(), -1);
			}
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (listener != null) {
			listener.onResponeFail(error, failId);
		}
	}

}
