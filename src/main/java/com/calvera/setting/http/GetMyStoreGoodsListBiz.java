/*
 * Loads one page of goods and hands them to an OnGetStoreGoodsListListener as a List of
 * SimpleGoodsBeanResp. It posts to the same collect/list endpoint as GetGoodsCollectedList but
 * sends no session, and instead of reading status and paginated itself it passes the whole reply
 * to parseList. Transport errors arrive through onFailure unchanged.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.SimpleGoodsBeanResp;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的店铺商品列表
 * 
 */
public class GetMyStoreGoodsListBiz extends HttpBiz {

	private OnGetStoreGoodsListListener mListener;

	public GetMyStoreGoodsListBiz(Context context, OnGetStoreGoodsListListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(int page, int count) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("pagination", new Pagination(page, count).toJson());
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			LogUtil.error(GetMyStoreGoodsListBiz.class, e.getMessage());
		}
		// The post runs even after a JSONException, which is only logged.
		doPost("ECMobile/?url=/user/collect/list", jsonObj);
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (null != mListener) {
			@SuppressWarnings("unchecked")
			List<SimpleGoodsBeanResp> simpleGoods = parseList(response,
					new TypeToken<List<SimpleGoodsBeanResp>>() {
					}.getType());
			// A null parse result becomes an empty list; unlike GetGoodsCollectedList, no
			// more-pages flag is reported.
			if (null == simpleGoods) {
				simpleGoods = new ArrayList<SimpleGoodsBeanResp>();
			}
			mListener.onResponeOk(simpleGoods);
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onResponeFail(error, failId);
		}
	}

	public interface OnGetStoreGoodsListListener {
		public void onResponeOk(List<SimpleGoodsBeanResp> simpleGoods);

		public void onResponeFail(String error, int failId);
	}
}
