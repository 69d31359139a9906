/*
 * Mirrors a WebView's page-load progress onto the hosting Activity's window progress bar.
 */
package com.calvera.lib.base;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把页面加载进度显示在Activity窗口的进度条上
 */
public class BaseWebChromeClient extends WebChromeClient {

    private Activity mActivity;

    public BaseWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports 0-100, so the value is scaled by 100, e.g. 45% becomes 4500 and a
        // finished load 10000.
        super.onProgressChanged(view, newProgress);
        // 窗口进度条范围是0-10000
        mActivity.setProgress(newProgress * 100);
    }
}
