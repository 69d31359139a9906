/*
 * Keeps link navigation inside the WebView given to the constructor instead of passing it to
 * another app.
 */
package com.calvera.lib.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在同一个WebView中打开页面内的链接
 */
public class BaseWebViewClient extends WebViewClient {

    protected WebView mWebView;

    public BaseWebViewClient(WebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mWebView.loadUrl(url);
        // Returning true tells WebView the URL is already handled, since loadUrl was just called
        // on the stored view.
        return true;
    }
}
