/*
 * Fetches the category list with a POST to the supplies-category endpoint and reports the parsed
 * result to an EssentiaListener. getEssentia starts the request, and the HttpBiz base then calls
 * onResponse or onFailure.
 */
package com.calvera.encyclopedia.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.bean.resp.EssentiaBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 *    筑梦元素访问网络
 */

public class EssentiaBiz extends HttpBiz {
	
	
	private EssentiaListener listener;
	
	public EssentiaBiz(Context context, EssentiaListener listener) {
        super(context);
        setNotneedLogin();
        this.listener = listener;
    }
	
	public void getEssentia() {
		 request();
	}
	
	private void request() {
		 // The request sends no parameters.
		 doPost("ECMobile/?url=/home/suppliesCategoryNew", null);
	}
	

    @Override
    public void onResponse(String response, int requestCode ) {
        List<EssentiaBeanResp> essentiaBeanRespList = parseList(response, new TypeToken<List<EssentiaBeanResp>>() {
        }.getType());
        if (Helper.isNotNull(listener)) {
            // A response that parses to null is reported as a failure with the no-network string
            // and response code 0.
            if (Helper.isNull(essentiaBeanRespList)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(essentiaBeanRespList);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        // Failures pass through unchanged; when there is no listener, results are dropped.
        if (Helper.isNotNull(listener))
            listener.onFail(msg, responseCode);
    }

    public interface EssentiaListener {
        void onFail(String msg, int responseCode);

        void onSuccess(List<EssentiaBeanResp> essentiaBeanRespList);
    }
}
