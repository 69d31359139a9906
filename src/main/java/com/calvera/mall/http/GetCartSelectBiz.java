/*
 * Sends the chosen cart line IDs to the cart select endpoint and returns the resulting cart:
 * seller and topic groups plus a totals object. request posts the IDs with version info.
 * onResponse pulls the three fields out of the reply and passes them to the listener. A JSON error
 * in the reply and a transport failure both end in onResponeFail.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改变购物车商品选择，并返回改变选择后的购物车列表。
 * <p>
 * 参数：
 * select_rec_ids:JSON数组    选择的购物车商品ID列表
 * <p>
 * 数据：
 * seller:JSON数组
 * topic:JSON数组
 * total:JSON对象
 */
public class GetCartSelectBiz extends HttpBiz {

	/**
	 * Holds the select listener passed to the constructor; when it is null, onResponse skips
	 * parsing entirely.
	 */
	private GetCartSelectListener mClearInvalidListener;
	
	public GetCartSelectBiz(Context context, GetCartSelectListener listener) {
		super(context);
		this.mClearInvalidListener = listener;
	}
	
	/**
	 * doPost sits inside the try, so if building the body throws a JSONException nothing is posted
	 * and no callback fires.
	 */
	public void request(JSONArray select_rec_ids) {
		try {
			JSONObject parts = new JSONObject();
	        parts.put("select_rec_ids", select_rec_ids);
            parts.put("version_info", new VersionInfoBeanReq().toJson());
            doPost("ECMobile/?url=/cart/select", parts);
		} catch (JSONException e) {

		}
	}

	@Override
	public void onResponse(String response, int code) {
		try {
			if(Helper.isNotNull(mClearInvalidListener)) {
				JSONObject jsonObject = new JSONObject(response);
				// Each group is read with optString and parsed on its own, so a missing field
				// affects only its own list.
				List<ShoppingCar> sellerList = parseList(jsonObject.optString("seller"), new TypeToken<List<ShoppingCar>>(){}.getType());
				List<ShoppingCar> topicList = parseList(jsonObject.optString("topic"), new TypeToken<List<ShoppingCar>>(){}.getType());
				CartTotal total = parse(jsonObject.optString("total"), CartTotal.class);
				// Null lists are replaced by empty lists so the listener never gets null for
				// either group; total is passed on as parse returns it and may be null.
				if(Helper.isNull(sellerList)) {
					sellerList = new ArrayList<ShoppingCar>();
				}if(Helper.isNull(topicList)) {
					topicList = new ArrayList<ShoppingCar>();
				}
				mClearInvalidListener.onResponeOk(sellerList, total, topicList);
			}
		} catch (JSONException e) {
			// Only a top-level JSON error lands here; code is passed as both errorNo and code, so
			// the listener sees the response code as its error number.
			onFailure(e.getMessage(), code, code);
		}
	}

	@Override
	public void onFailure(String error, int errorNo, int code) {
		if(Helper.isNotNull(mClearInvalidListener)) {
			mClearInvalidListener.onResponeFail(error, errorNo);
		}
	}
	
	public interface GetCartSelectListener {
		public void onResponeOk(List<ShoppingCar> sellerList, CartTotal total, List<ShoppingCar> topicList);

		public void onResponeFail(String error, int errorNo);
	}
}
