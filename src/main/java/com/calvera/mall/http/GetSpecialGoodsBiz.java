/*
 * Fetches one page of goods for a topic and reports them together with whether more pages exist.
 * It extends HttpBiz2 and takes no Context. requestSpecialGoods posts topic_id, pagination and
 * version info. onResponse checks the status and paginated objects itself before it parses data,
 * and every parse outcome is reported through onResponeOk.
 */
package com.calvera.mall.http;

import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.SimpleGoodsBeanResp;
import com.calvera.common.HttpBiz2;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专题商品列表
 * 参数：
 * topic_id: 专题ID
 * pagination: 分页参数
 * version_info: 版本信息
 * <p/>
 * 返回字段:
 * data:JSON数组
 * 专题商品的JSON数组
 */
public class GetSpecialGoodsBiz extends HttpBiz2 {

	/**
	 * Package-private; when it is null, onResponse skips parsing.
	 */
	OnGetSpecialGoodsListener listener;

	public GetSpecialGoodsBiz(OnGetSpecialGoodsListener listener) {
		this.listener = listener;
	}

	public void requestSpecialGoods(int topic_id, int page, int pagesize) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("topic_id", topic_id);
			jobj.put("pagination", new Pagination(page, pagesize).toJson());
			jobj.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/topic/goodsList", jobj);
	}

	@Override
	public void onResponse(String response, int code) {
		// These start as null and false, so each failure path below still reaches onResponeOk with
		// these values.
		List<SimpleGoodsBeanResp> goodsBeanList = null;
		boolean hasMore = false;
		if (listener != null) {
			try {
				JSONObject jobj = new JSONObject(response);
				// 解析状态
				JSONObject status = jobj.getJSONObject("status");
				// Only succeed == 1 leads to parsing; any other value leaves the list null and
				// hasMore false.
				if (status.getInt("succeed") == 1) {
					// 解析paginated
					JSONObject pagination = jobj.getJSONObject("paginated");
					// A more value of 1 means another page exists; for example, more 0 gives
					// hasMore false.
					if (pagination.getInt("more") == 1)
						hasMore = true;
					else
						hasMore = false;
					// 解析数据
					goodsBeanList = parseList(jobj.getString("data"),
							new TypeToken<List<SimpleGoodsBeanResp>>() {
							}.getType());
				}
			} catch (JSONException e) {
				// A missing status, paginated or data key ends up here, and the error is only
				// printed. If data is missing after paginated was read, hasMore keeps its parsed
				// value while the list stays null.
				e.printStackTrace();
			}
			listener.onResponeOk(goodsBeanList, hasMore);
		}
	}

	@Override
	public void onFailure(String error, int errorNo, int code) {
		if (listener != null)
			listener.onResponeFail(error, errorNo);
	}

	public interface OnGetSpecialGoodsListener {
		public void onResponeOk(List<SimpleGoodsBeanResp> goodsBeanList,
				boolean hasMore);

		public void onResponeFail(String error, int errorNo);
	}

}
