/*
 * Top-level alias of AppWebViewActivity.AppWebViewClient with the same two constructors.
 */
package com.calvera.activity.base;

import android.webkit.WebView;

/**
 * 与 {@link AppWebViewActivity.AppWebViewClient} 相同：在同一个 WebView 中打开链接
 */
public class AppWebViewClient extends AppWebViewActivity.AppWebViewClient {

    public AppWebViewClient(WebView webView) {
        super(webView);
    }

    public AppWebViewClient(WebView webView, Object bridge, String bridgeName) {
        super(webView, bridge, bridgeName);
    }
}
