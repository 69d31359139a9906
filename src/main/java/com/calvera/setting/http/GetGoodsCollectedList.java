/*
 * Loads one page of the session's collected goods and tells an OnGetGoodsCollectedListListener the
 * items and whether another page exists. requestCollecteds posts session, pagination and version
 * info; onResponse unpacks status, paginated and data from the reply itself, and onFailure
 * forwards transport errors. It takes no Context.
 */
package com.calvera.setting.http;

import com.calvera.app.App;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.SimpleGoodsBeanResp;
import com.calvera.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏商品列表
 * 
 */
public class GetGoodsCollectedList extends HttpBiz2 {
	private OnGetGoodsCollectedListListener mListener;

	public GetGoodsCollectedList(OnGetGoodsCollectedListListener mListener) {
		this.mListener = mListener;
	}

	public void requestCollecteds(int page, int count) {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("session", App.getInstance().getSession().toJson());
			// Pagination(page, count) is built from the values as given; this class checks the
			// range of neither.
			paramsObj.put("pagination", new Pagination(page, count).toJson());
			paramsObj.put("version_info", new VersionInfoBeanReq().toJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even if the body could not be fully built.
		doPost("ECMobile/?url=/user/collect/list", paramsObj);
	}

	/**
	 * Checks status itself. Only when succeed == 1 are paginated.more (1 means more) and the data
	 * array read. succeed == 0 calls onResponeFail with the server's error, and so does a reply that
	 * can't be parsed; any other succeed value still calls onResponeOk, with goods null and hasMore
	 * false.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void onResponse(String response, int headerId) {
		List<SimpleGoodsBeanResp> goods = null;
		if (mListener != null) {
			boolean hasMore = false;
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject status = jobj.getJSONObject("status");
				int succeed = status.getInt("succeed");
				if (succeed == 1) {
					JSONObject paginatedObj = jobj.getJSONObject("paginated");
					// For example paginated {"more":1} sets hasMore true; {"more":0} or any other
					// number leaves it false, and a missing more key throws into the catch.
					int more = paginatedObj.getInt("more");
					if (more == 1) {
						hasMore = true;
					} else {
						hasMore = false;
					}

					// data is read back as a string and reparsed by parseList; a missing data key
					// throws before onResponeOk, so the listener gets onResponeFail with id -1
					// instead.
					goods = parseList(jobj.getString("data"),
							new TypeToken<List<SimpleGoodsBeanResp>>() {
							}.getType());
				} else if (succeed == 0) {
					mListener.onResponeFail(status.getString("error_desc"), status.getInt("error_code"));
					// The return keeps onResponeOk from also firing after the failure callback.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mListener.onResponeFail(e.getMessage(), -1);
				return;
			}
			mListener.onResponeOk(goods, hasMore);
		}

	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (mListener != null) {
			mListener.onResponeFail(error, failId);
		}
	}

	public interface OnGetGoodsCollectedListListener {
		public void onResponeOk(List<SimpleGoodsBeanResp> goods, boolean hasMore);

		public void onResponeFail(String error, int failId);
	}
}
