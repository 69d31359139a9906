/*
 * Loads one page of shops the session follows and reports the sellers plus a more-pages flag to an
 * OnGetShopCollectedListListener. requestCollecteds posts session, pagination and version info;
 * onResponse reads status, paginated and data from the reply itself, and onFailure forwards
 * transport errors.
 */
package com.calvera.setting.http;

import com.calvera.app.App;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.Seller;
import com.calvera.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取关注商店列表
 * 
 */
public class GetShopCollectedList extends HttpBiz2 {
	private OnGetShopCollectedListListener mListener;

	public GetShopCollectedList(OnGetShopCollectedListListener l) {
		mListener = l;
	}

	public void requestCollecteds(int page, int count) {
		// Kept in a local only for the doPost call below; it is the list counterpart of the
		// collectShop create and delete paths used by CollectShopBiz.
		String url = "ECMobile/?url=/user/collectShop/list";
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("session", App.getInstance().getSession().toJson());
			paramsObj.put("pagination", new Pagination(page, count).toJson());
			paramsObj.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Posted even if building the body threw, with whatever fields were added before the
		// exception.
		doPost(url, paramsObj);
	}

	/**
	 * Checks status itself. When succeed == 1, sellers are filled from data and hasMore is set
	 * from paginated.more == 1. When succeed == 0, the server's error goes to onResponeFail, and so
	 * does a reply that can't be parsed. Any other value falls through to onResponeOk with sellers
	 * null and hasMore false.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void onResponse(String response, int headerId) {

		List<Seller> sellers = null;
		if (null != mListener) {
			boolean hasMore = false;
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject status = jobj.getJSONObject("status");
				int succeed = status.getInt("succeed");
				if (succeed == 1) {
					JSONObject paginatedObj = jobj.getJSONObject("paginated");
					// E.g. more 1 gives hasMore true; 0 or 2 give false; a missing more key throws
					// and ends in onResponeFail with id -1.
					int more = paginatedObj.getInt("more");
					if (more == 1) {
						hasMore = true;
					} else {
						hasMore = false;
					}
					sellers = parseList(jobj.getString("data"), new TypeToken<List<Seller>>() {
					}.getType());
				} else if (succeed == 0) {
					int error_code = status.getInt("error_code");
					String msg = status.getString("error_desc");
					mListener.onResponeFail(msg, error_code);
					// Returning here stops onResponeOk from running after the failure callback.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mListener.onResponeFail(e.getMessage(), -1);
				return;
			}

			mListener.onResponeOk(sellers, hasMore);
		}

	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onResponeFail(error, failId);
		}
	}

	public interface OnGetShopCollectedListListener {
		public void onResponeOk(List<Seller> sellers, boolean hasMore);

		public void onResponeFail(String error, int failId);
	}
}
