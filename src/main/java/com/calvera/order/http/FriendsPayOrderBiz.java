/*
 * Places an order to be paid by a friend. It uses the same /flow/done endpoint and fields as
 * CreateOrderBiz, with an extra pay_id. The response body is parsed as a FriendsPayResp and handed
 * to the listener. Request building and failure reporting follow the same pattern as the other
 * classes here.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.FriendsPayResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 * 
 */
public class FriendsPayOrderBiz extends HttpBiz {

	public FriendsPayOrderBiz(Context context, FriendsPayOrderListener listener) {
		super(context);
		this.mListener = listener;
	}

	public void request(String address_id, int pay_id, JSONArray rec_ids, String bonus_id, String integral, String ID_card_id) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("address_id", address_id);
			// pay_id is a primitive int, so this key is always present once reached. Null string
			// arguments, by contrast, drop their keys.
			parameters.put("pay_id", pay_id);
			parameters.put("rec_ids", rec_ids);
			parameters.put("bonus_id", bonus_id);
			parameters.put("integral", integral);
			parameters.put("ID_card_id", ID_card_id);
			parameters.put("session", App.getInstance().getSession().toJson());
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			LogUtil.error(CreateOrderBiz.class, e.getMessage());
		}

		this.doPost("ECMobile/?url=/flow/done", parameters);
	}

	private FriendsPayOrderListener mListener;

	public interface FriendsPayOrderListener {
		public void onResponeOk(FriendsPayResp pay);

		public void onResponeFail(String msg, int status);
	}

	@Override
	public void onResponse(String body, int header) {
		// The body is parsed before the listener check, so parsing runs even when no listener is
		// set.
		FriendsPayResp pay= parse(body,FriendsPayResp.class);
		if (Helper.isNotNull(mListener)) {
			// Unlike BuyNowBiz, this does not check the parsed result, so whatever parse returns
			// is passed to onResponeOk.
			mListener.onResponeOk(pay);
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
