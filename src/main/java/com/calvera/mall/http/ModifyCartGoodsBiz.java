/*
 * Changes the quantity of one cart line and returns the refreshed cart. requestUpdate posts the
 * line id, the new count, the selected line ids, the app version and version info. onResponse
 * splits the reply into seller and topic lists plus a CartTotal and gives all three to the
 * listener in one callback. Transport errors reach onResponeFail with the transport's code.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.ApplicationHelper;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCartGoodsBiz extends HttpBiz
{
	private OnListener mListener;
	
	public ModifyCartGoodsBiz(Context context, OnListener l)
	{
		super(context);
		mListener = l;
	}
	
	public void requestUpdate(int rec_id, int new_number, JSONArray select_rec_ids)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("rec_id", rec_id);
			params.put("new_number", new_number);
			params.put("select_rec_ids", select_rec_ids);
			params.put("app_version", ApplicationHelper.getCurrentVersionName(mContext));
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e)
		{
			// Logged only; the post is still sent with whatever keys were added before the error.
			LogUtil.error(ModifyCartGoodsBiz.class, e.getMessage());
		}		
		doPost("ECMobile/?url=/cart/update", params);
	}
	
	@Override
	public void onResponse(String response, int requestCode)
	{
		// An unparseable response body is reported through onResponeFail.
		try
		{
			if (Helper.isNotNull(mListener))
			{
				JSONObject jsonObject = new JSONObject(response);
				// A missing key gives an empty string from optString, and a null list from
				// parseList is replaced with an empty one below.
				List<ShoppingCar> cartList = parseList(jsonObject.optString("seller"), new TypeToken<List<ShoppingCar>>()
				{
				}.getType());
				List<ShoppingCar> topic = parseList(jsonObject.optString("topic"), new TypeToken<List<ShoppingCar>>()
				{
				}.getType());
				// cartTotal gets no default, so the listener may receive null for it.
				CartTotal cartTotal = parse(jsonObject.optString("total"), CartTotal.class);
				if (Helper.isNull(cartList))
				{
					cartList = new ArrayList<ShoppingCar>();
				}
				if (Helper.isNull(topic))
				{
					topic = new ArrayList<ShoppingCar>();
				}
				mListener.onResponeOk(cartList, cartTotal, topic);
			}
		} catch (JSONException e)
		{
			LogUtil.error(ModifyCartGoodsBiz.class, e.getMessage());
			mListener.onResponeFail(e.getMessage(), -1);
		}
	}
	
	@Override
	public void onFailure(String msg, int code, int requestCode)
	{
		if (mListener != null)
		{
			mListener.onResponeFail(msg, code);
		}
	}
	
	public interface OnListener
	{
		void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic);
		
		void onResponeFail(String msg, int code);
	}
}
