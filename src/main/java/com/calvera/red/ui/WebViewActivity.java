/*
 * Hosts a web page in a WebView and exposes this activity's Java methods to page scripts as a
 * bridge named "client". getParams_2 reads the URL, title, share data and flags from the launching
 * Intent into fields. initViews builds the title bar, share icon and description link from those
 * fields. reload attaches the web client, registers the bridge only for URLs that
 * AppConfig.isOwnPage accepts, loads the URL and prepares share content. Bridge methods let the
 * page close this screen or open goods, login, main, store or further web screens, and the
 * share-status callback reports completed shares for some smartPos values.
 */
package com.calvera.red.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppWebViewActivity;
import com.calvera.activity.base.LoadWebViewActivity;
import com.calvera.app.App;
import com.calvera.app.AppConfig;
import com.calvera.bean.User;
import com.calvera.bean.resp.ShareBeanResp;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.UmengShareBiz;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.ui.LoginActivity;
import com.calvera.umeng.lib.helper.UmengShareHelper;
import com.calvera.umeng.lib.ui.UmengCustomShareBoard;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends LoadWebViewActivity {
    /**
     * Intent extra keys read by getParams_2 and written by the goWebView methods when they open
     * another instance of this screen.
     */
    public static final String WEB_URL = "web_url";
    public static final String WEB_NAME = "web_name";
    public static final String WEB_SHARE = "web_share";
    public static final String WEB_IS_ONE = "web_is_one";
    public static final String WEB_TITLE = "web_title";
    public static final String WEB_SMART_POS = "web_smart_pos";
    /**
     * Name under which this activity is exposed to page scripts; the same name is also handed to
     * the web view client.
     */
    private static final String WEB_JS_CALL_BACK = "client";
    private TextView tvTitle;
    private String url;
    private String webName;
    private String webTitle;
    private ImageView loadAnim;
    private UmengShareHelper umengShareHelper;
    private UmengShareBiz umengShareBiz;
    private ShareBeanResp shareBeanResp;
    private int shareChannel;
    private RelativeLayout rlWebTitle;
    /**
     * 0 or 1 from WEB_IS_ONE; goStore combines it with user.newExclusive_share.
     */
    private int isOne;
    /**
     * 3 shows the description link in initViews; 1 and 5 choose the request code sent after a
     * completed share; any other value does neither.
     */
    private int smartPos;
    private User user;
    /**
     * Bound to the main looper in reload, so work that bridge calls post to it runs on the UI
     * thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Defaults are set first, so url and webName are empty strings rather than null when their
        // extras are absent; webTitle and shareBeanResp stay null in that case.
        url = "";
        webName = "";
        isOne = 0;
        smartPos = 0;
        // Cached once here; goStore checks this snapshot rather than looking the user up again.
        user = App.getInstance().getUser_2();
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra(WEB_URL)) {
                url = intent.getStringExtra(WEB_URL);
            }
            if (intent.hasExtra(WEB_NAME)) {
                webName = intent.getStringExtra(WEB_NAME);
            }
            if (intent.hasExtra(WEB_SHARE)) {
                shareBeanResp = intent.getParcelableExtra(WEB_SHARE);
            }
            if (intent.hasExtra(WEB_IS_ONE)) {
                isOne = intent.getIntExtra(WEB_IS_ONE, 0);
            }
            if (intent.hasExtra(WEB_TITLE)) {
                webTitle = intent.getStringExtra(WEB_TITLE);
            }
            if (intent.hasExtra(WEB_SMART_POS)) {
                smartPos = intent.getIntExtra(WEB_SMART_POS, 0);
            }
        }
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText(webName);
        initWebView(R.id.wb_spring_festival_gala);

        // Appends a marker to the existing user agent instead of replacing it, so the standard
        // WebView agent text is kept.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";calvera");

        // The share icon is shown and given a listener only when share data came in the Intent;
        // reload builds the share helper under the same condition.
        if (Helper.isNull(shareBeanResp)) {
            findViewById(R.id.iv_share_img).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_share_img).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);
        }
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        rlWebTitle = (RelativeLayout) (findView(R.id.rl_webtitle));
        // Hides the whole title bar only when the title extra equals this exact marker text; any
        // other title, or none, leaves it visible.
        if (Helper.isNotNull(webTitle)) {
            if (webTitle.equals("不显示标题")) {
                rlWebTitle.setVisibility(View.GONE);
            }
        }
        if (smartPos == 3) {
            findViewById(R.id.tv_desc_txt).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_desc_txt).setOnClickListener(onClickListener);
        } else {
            findViewById(R.id.tv_desc_txt).setVisibility(View.GONE);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void reload() {
        //初始化handler
        handler = new Handler(Looper.getMainLooper());
        mWebView.setWebViewClient(new AppWebViewActivity.AppWebViewClient(mWebView, this, WEB_JS_CALL_BACK));
        startLoadAnim(mWebView, loadAnim);
        // The bridge is added only for URLs that AppConfig.isOwnPage accepts, so pages from other
        // URLs cannot call these methods.
        if (AppConfig.isOwnPage(url)) {
            mWebView.addJavascriptInterface(this, WEB_JS_CALL_BACK);
        }
        mWebView.loadUrl(url);
        // The same title, content, image and link are registered for four share targets through
        // the helper's add methods.
        if (Helper.isNotNull(shareBeanResp)) {
            umengShareHelper = new UmengShareHelper(this);
            umengShareHelper.addWeiXinContent(shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
            umengShareHelper.addWeiXinFirendContent(shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
            umengShareHelper.addSinaContent(shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
            umengShareHelper.addQQContent(shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
        }

    }

    @JavascriptInterface
    public String isApp() {
        return "android";
    }

    @JavascriptInterface
    public String getUser_2() {
        // Reads the stored user id from shared preferences on each call, not from the cached user
        // field.
        String str = DaoSharedPreferences.getInstance().getUserId();
        return str;
    }

    /**
     * 关闭h5页面
     */
    @JavascriptInterface
    public void closeView() {
        finish();
    }

    /**
     * 商品详情
     */

    @JavascriptInterface
    public void showGoodsInfo(String goods_id) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("extra:goods_id", goods_id);
        startActivity(intent);
    }

    @JavascriptInterface
    public void getIntegral(String getOrLogin) {
        // Dispatches on the exact label text the page sends: one label opens login in a new task
        // with come_from 4 and red_star 0, one opens the main screen, and one sets
        // SlideMainActivity.CATEGORY to 1 before opening it; any other text does nothing.
        if ("登录".equals(getOrLogin)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra:come_from", 4);
            intent.putExtra("extra:red_star", 0);
            startActivity(intent);
        } else if ("返回主页".equals(getOrLogin)) {
            Intent intent = new Intent(this, SlideMainActivity.class);
            startActivity(intent);
        } else if ("返回分类".equals(getOrLogin)) {
            Intent intent = new Intent(this, SlideMainActivity.class);
            SlideMainActivity.CATEGORY = 1;
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void goStore(String sellerId) {
        // With no cached user the call does nothing; the store screen opens only when
        // newExclusive_share is not 0 or isOne is not 1.
        if (Helper.isNotNull(user)) {
            if (user.newExclusive_share == 0 && 1 == isOne) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                Intent intent = new Intent(this, ShopSaleActivity.class);
                intent.putExtra("extra:seller_id", sellerId);
                startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void goWebView(String url, String title, String shareTitle, String shareContent, String shareUrl, String shareImg) {
        // The ShareBeanResp constructor takes the link before the image, matching this parameter
        // order; passing share data makes the new screen show its share icon.
        ShareBeanResp share = new ShareBeanResp(shareTitle, shareContent, shareUrl, shareImg);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_NAME, title);
        intent.putExtra(WEB_SHARE, share);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goWebView(String url, String title, String shareTitle, String shareContent, String shareUrl, String shareImg, int isOne) {
        ShareBeanResp share = new ShareBeanResp(shareTitle, shareContent, shareUrl, shareImg);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_NAME, title);
        intent.putExtra(WEB_SHARE, share);
        intent.putExtra(WEB_IS_ONE, isOne);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goWebView(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_NAME, title);
        startActivity(intent);
    }

    /**
     * One listener serves the back button, the share icon and the description link, switching on
     * the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back: {
                    // Passes keyCode -1 and a null event; doBack ignores both and finishes.
                    doBack(-1, null);
                }
                break;
                case R.id.iv_share_img: {
                    // The helper exists only when share data was supplied, which matches when the
                    // icon is visible.
                    if (Helper.isNotNull(umengShareHelper)) {
                        // Attaches the status callback below before opening the share board on the
                        // window's root view.
                        umengShareHelper.setShareStatus(shareStatus);
                        umengShareHelper.postShare(getWindow().getDecorView());
                    }
                }
                break;
                case R.id.tv_desc_txt:
                    // Opens the rules page in a new instance of this screen through the
                    // two-argument goWebView.
                    goWebView("http://www.mall.example/wap/rule.php?act=helpbuy", "活动说明");
            }
        }
    };

    private UmengCustomShareBoard.ShareStatus shareStatus = new UmengCustomShareBoard.ShareStatus() {
        @Override
        public void shareComplete() {
            // A new UmengShareBiz is built on each completed share; only smartPos 1 (code 3) and
            // smartPos 5 (code 2) send a request, and every other value sends nothing.
            umengShareBiz = new UmengShareBiz(getApplicationContext(), new UmengShareBiz.UmengShareListener() {
                @Override
                public void onResponeOk() {

                }

                @Override
                public void onResponeFail(String msg, int flag) {

                }
            });
            if (smartPos == 1) {
                umengShareBiz.request(3);
            } else if (smartPos == 5) {
                umengShareBiz.request(2);
            }
        }

    };

    @Override
    protected void onPageFinished() {
        // Clears the loading animation once the page has finished loading.
        clearLoadAnim(mWebView, loadAnim);
    }

    @Override
    protected void onReceivedError() {
        // On a load error, the animation switches to its no-data state instead of being cleared.
        noDataLoadAnim(mWebView, loadAnim);
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Any back action closes the screen directly, without stepping back through WebView
        // history.
        finish();
    }


}
