/*
 * Hosts a WebView that loads the URL passed in the fragment arguments. Only for pages that
 * AppConfig.isOwnPage accepts, it exposes this fragment to page scripts under the name "client".
 * The @JavascriptInterface methods let the page detect Android, read the stored user id and send
 * open or close slide broadcasts. They also let the page open a goods detail screen, a store
 * screen or another web page activity, optionally with share data. reload installs the web client,
 * attaches the script bridge when allowed, and loads the URL.
 */
package com.calvera.activity.base;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calvera.R;
import com.calvera.app.AppConfig;
import com.calvera.bean.resp.ShareBeanResp;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.red.ui.WebViewActivity;

@SuppressLint("JavascriptInterface")
public class WebViewFragment extends AppWebViewFragment {

    /**
     * The name under which page scripts reach this object; it is also passed to AppWebViewClient.
     */
    private static final String WEB_JS_CALL_BACK = "client";

    public static final String WEB_URL = "web_url";

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        // Falls back to an empty url when the arguments are missing or lack WEB_URL.
        url = "";
        if (Helper.isNotNull(bundle) && bundle.containsKey(WEB_URL)) {
            url = bundle.getString(WEB_URL);
        }
    }

    @Override
    protected void initViews() {
        initWebView(R.id.wb_spring_festival_gala);
        // Appends ";calvera" to the existing user agent, so requests and page scripts carry a
        // marker of this app.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";calvera");
    }

    /**
     * 判断APP
     */
    @JavascriptInterface
    public String isApp() {
        return "android";
    }

    public void preventParentTouchEvent() {
    }

    @JavascriptInterface
    public void openSlide() {
        // Sends a broadcast with the action "open"; whatever receiver is registered for that
        // action handles it.
        act.sendBroadcast(new Intent("open"));
    }

    @JavascriptInterface
    public void closeSlide() {
        act.sendBroadcast(new Intent("close"));
    }

    /**
     * 获取当前Session
     */
    @JavascriptInterface
    public String getSession() {
        // Returns the stored user id.
        return DaoSharedPreferences.getInstance().getUserId();
    }

    /**
     * 跳转商品详情
     */
    @JavascriptInterface
    public void showGoodsInfo(String goodsId) {
        Intent intent = new Intent(act, GoodsDetailActivity.class);
        intent.putExtra("extra:goods_id", goodsId);
        startActivity(intent);
    }

    /**
     * 跳转门店
     */
    @JavascriptInterface
    public void goStore(String sellerId) {
        Intent intent = new Intent(act, ShopSaleActivity.class);
        intent.putExtra("extra:seller_id", sellerId);
        startActivity(intent);
    }

    /**
     * 打开页面
     */
    @JavascriptInterface
    public void goWebView(String url, String title) {
        // The three overloads differ only in argument count: a plain page, a page with share data,
        // and share data plus the web_is_one flag.
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra(WebViewFragment.WEB_URL, url);
        intent.putExtra("web_name", title);
        startActivity(intent);
    }

    /**
     * 打开页面分享
     */
    @JavascriptInterface
    public void goWebView(String url, String title, String name, String text, String share_url, String share_img) {
        ShareBeanResp shareDataResp = new ShareBeanResp(name, text, share_url, share_img);
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra(WebViewFragment.WEB_URL, url);
        intent.putExtra("web_name", title);
        intent.putExtra("web_share", shareDataResp);
        startActivity(intent);
    }

    /**
     * 打开页面分享
     */
    @JavascriptInterface
    public void goWebView(String url, String title, String name, String text, String share_url, String share_img, int isOne) {
        ShareBeanResp shareDataResp = new ShareBeanResp(name, text, share_url, share_img);
        Intent intent = new Intent(act, WebViewActivity.class);
        intent.putExtra(WebViewFragment.WEB_URL, url);
        intent.putExtra("web_name", title);
        intent.putExtra("web_share", shareDataResp);
        intent.putExtra("web_is_one", isOne);
        startActivity(intent);
    }

    @Override
    protected void reload() {
        mWebView.setWebViewClient(new AppWebViewClient(mWebView, WebViewFragment.this, WEB_JS_CALL_BACK));
        // Only own pages get the script bridge; other URLs load without access to these methods,
        // although the web client still receives the name.
        if (AppConfig.isOwnPage(this.url)) {
            mWebView.addJavascriptInterface(WebViewFragment.this, WEB_JS_CALL_BACK);
        }
        mWebView.loadUrl(this.url);
    }

}
