/*
 * Fragment base holding one WebView. After setContentView, a subclass calls initWebView with the
 * WebView's id to configure it and attach the chrome and page clients; onDestroy destroys it.
 */
package com.calvera.activity.base;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvera.lib.base.BaseWebChromeClient;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.NetWorkHelper;

/**
 * 含 WebView 的 Fragment 基类，WebView 的设置与 lib 的 BaseWebViewActivity 相同
 */
public abstract class AppWebViewFragment extends AppFragment {

    public WebView mWebView;

    public void initWebView(int resourceID) {

        // findViewById searches the layout from setContentView, so this must run after it. An id
        // that is not in the layout leaves mWebView null, and the next call throws.
        mWebView = (WebView) findViewById(resourceID);

        // The cache mode is chosen once, from the network state at setup time.
        if (NetWorkHelper.isNetworkAvailable(act)) {
            // 根据新的缓存策略加载缓存文件
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 如果无网络连接，尝试加载本地缓存文件
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 设置是否自动加载图片，如果设备版本号大于等于4.4（API:19），可以自动加载
        mWebView.getSettings().setLoadsImagesAutomatically(19 <= Build.VERSION.SDK_INT);

        // 设置是否支持缩放
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);

        // 设置是否加载JavaScript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置是否阻塞网络图片
        mWebView.getSettings().setBlockNetworkImage(false);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebChromeClient(new BaseWebChromeClient(act));
        // This client has no JS bridge, and its page callbacks only reach an enclosing
        // AppWebViewActivity.
        mWebView.setWebViewClient(new AppWebViewClient(mWebView));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(mWebView)) {
            mWebView.destroy();
        }
    }
}
