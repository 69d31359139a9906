/*
 * Base for web page screens, plus a WebViewClient that reports page events back to them. The
 * client forwards onPageFinished and onReceivedError to the AppWebViewActivity that owns the
 * WebView, which it finds by unwrapping the view's Context. When given a JS bridge, it adds the
 * bridge for pages that AppConfig.isOwnPage accepts and removes it for all others as each
 * navigation starts.
 */
package com.calvera.activity.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.calvera.app.AppConfig;
import com.calvera.lib.base.BaseWebViewActivity;
import com.calvera.lib.base.BaseWebViewClient;

/**
 * 网页界面基类：在 lib 的 BaseWebViewActivity 上加页面加载完成/出错的回调，
 * 由 {@link AppWebViewClient} 调用。
 */
public abstract class AppWebViewActivity extends BaseWebViewActivity {

    /** 页面加载完成 */
    protected void onPageFinished() {
    }

    /** 页面加载出错 */
    protected void onReceivedError() {
    }

    /**
     * 在同一个 WebView 中打开链接，并把页面加载完成/出错告诉 WebView 所在的 AppWebViewActivity
     */
    public static class AppWebViewClient extends BaseWebViewClient {

        /** 网页里的 JS 接口，只挂在本站页面上 */
        private Object bridge;
        private String bridgeName;

        public AppWebViewClient(WebView webView) {
            super(webView);
        }

        /** 离开本站时摘下 bridge，回到本站时再挂上 */
        public AppWebViewClient(WebView webView, Object bridge, String bridgeName) {
            super(webView);
            this.bridge = bridge;
            this.bridgeName = bridgeName;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bridge state is set before the navigation is decided. onPageStarted repeats the
            // check for loads that skip this callback, such as ones started by loadUrl.
            bridgeFor(view, url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            bridgeFor(view, url);
        }

        private void bridgeFor(WebView view, String url) {
            // Clients made with the one-argument constructor have no bridge and never touch JS
            // interfaces.
            if (null == bridge) {
                return;
            }
            if (AppConfig.isOwnPage(url)) {
                view.addJavascriptInterface(bridge, bridgeName);
            } else {
                view.removeJavascriptInterface(bridgeName);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This is null when the WebView is not hosted by an AppWebViewActivity, and the
            // callback is then skipped.
            AppWebViewActivity activity = getActivity(view);
            if (null != activity) {
                activity.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppWebViewActivity activity = getActivity(view);
            if (null != activity) {
                activity.onReceivedError();
            }
        }

        private static AppWebViewActivity getActivity(WebView view) {
            Context context = view.getContext();
            // The view's Context may wrap the activity, so the loop walks the wrapper chain. It
            // stops at the activity, at a non-wrapper, at a null base, or at a wrapper whose base
            // is itself, which would otherwise loop forever.
            while (!(context instanceof AppWebViewActivity) && context instanceof ContextWrapper) {
                Context base = ((ContextWrapper) context).getBaseContext();
                if (base == context) {
                    break;
                }
                context = base;
            }
            return context instanceof AppWebViewActivity ? (AppWebViewActivity) context : null;
        }
    }
}
