/*
 * Base activity that hosts one WebView. A subclass calls initWebView with the view's id. That call
 * chooses the cache mode from current connectivity, applies the zoom, script and image settings,
 * and attaches the chrome and view clients. The back key steps back through WebView history while
 * there is any, and only then falls through to the base handling that calls doBack. The WebView is
 * destroyed after the activity's own onDestroy.
 */
package com.calvera.lib.base;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvera.lib.help.Helper;
import com.calvera.lib.help.NetWorkHelper;

public abstract class BaseWebViewActivity extends BaseActivity {

    private static final String TAG = BaseWebViewActivity.class.getSimpleName();

    public WebView mWebView;

    public void initWebView(int resourceID) {

        mWebView = (WebView) findViewById(resourceID);

        // The cache mode is chosen once, at setup; a later change in connectivity does not switch
        // it.
        if (NetWorkHelper.isNetworkAvailable(this)) {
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

        mWebView.setWebChromeClient(new BaseWebChromeClient(this));
        mWebView.setWebViewClient(new BaseWebViewClient(mWebView));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // The null check covers calls made before initWebView. Repeat count is not checked, so a
        // held back key can step back several pages.
        if (Helper.isNotNull(mWebView) && mWebView.canGoBack() && KeyEvent.KEYCODE_BACK == keyCode) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Helper.isNotNull(mWebView)) {
            mWebView.destroy();
        }

    }

}
