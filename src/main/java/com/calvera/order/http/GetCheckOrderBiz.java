/*
 * Loads the checkout page data for the selected cart records. request posts rec_ids with the
 * version info. onResponse splits the body into topic and seller cart lists, the consignee
 * address, the discount, the total amount, the ID card display flag and the ID card. All seven go
 * to the listener in one call. A body that is not a JSON object is reported through onFailure with
 * status 0.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.Address;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算页面接口
 * 
 */
public class GetCheckOrderBiz extends HttpBiz {

	public GetCheckOrderBiz(Context context, OnGetCheckOrderListener listener) {
		super(context);
		mListener = listener;
	}

	public void request(JSONArray rec_ids) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("rec_ids", rec_ids);
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}

		this.doPost("ECMobile/?url=/flow/checkOrder", parameters);
	}

	private OnGetCheckOrderListener mListener;

	public interface OnGetCheckOrderListener {
		public void onResponeOk(List<ShoppingCar> TopicSeller,
				List<ShoppingCar> seller, Address consignee, String total_amount,
				DiscountBeanResp discount, int ID_card_display,
				IdentityBeanResp ID_card);

		public void onResponeFail(String msg, int status);

	}

	@Override
	public void onResponse(String body, int header) {
		try {
			// All parsing is skipped when no listener is set, so the JSONException path can only
			// be reached when a listener exists.
			if (Helper.isNotNull(mListener)) {
				JSONObject json = new JSONObject(body);
				// optString returns "" for a missing key, so each parse and parseList call below
				// receives "" rather than null when the server omits a section.
				List<ShoppingCar> TopicSeller = parseList(
						json.optString("topic"), new TypeToken<List<ShoppingCar>>() {
						}.getType());
				List<ShoppingCar> seller = parseList(json.optString("seller"),
						new TypeToken<List<ShoppingCar>>() {
						}.getType());
				Address consignee = this.parse(json.optString("consignee"),
						Address.class);
				DiscountBeanResp discount = parse(json.optString("discount"),
						DiscountBeanResp.class);
				String total_amount = json.optString("total_amount");
				// optInt returns 0 when the key is missing or not numeric. For example, the string
				// "1" gives 1, while "yes" gives 0.
				int ID_card_display=json.optInt("ID_card_display");
				IdentityBeanResp ID_card=parse(json.optString("ID_card"),IdentityBeanResp.class);
				// Only seller is replaced by an empty list; TopicSeller gets no such replacement
				// and is passed on exactly as parseList returned it.
				if(Helper.isNull(seller))
				{
					seller = new ArrayList<ShoppingCar>();
				}
				mListener.onResponeOk(TopicSeller, seller, consignee, total_amount,
						discount, ID_card_display,ID_card);
			}
		} catch (JSONException e) {
			// Status 0 marks a local parse failure and distinguishes it from statuses passed in
			// through onFailure.
			onFailure(e.getMessage(), 0, header);
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
