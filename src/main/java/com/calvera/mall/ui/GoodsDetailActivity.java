/*
 * Shows one product's detail page: it reads a product id and a flash-sale flag from the launching
 * intent, fetches the product with its per-combination stock list, and fills the banner, prices,
 * description, countdown and share content. Spec choices made in ChooseSpecificationsDialog come
 * back through selectGoodsData into the parallel arrays selectID and selectType, which
 * getChangedInfo matches against the stock list to set show_number and show_price and to clamp
 * buy_num. Add-to-cart and buy-now send the chosen ids, and a nonzero stat in the reply opens one
 * of several prompt dialogs, some of which resend with expect "1". Purchase requests are only sent
 * once mGoodsDetail has been set by a successful load. A CountDownTimer counts the remaining
 * seconds down and fetches the product again when it reaches zero.
 */
package com.calvera.mall.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragmentActivity;
import com.calvera.app.App;
import com.calvera.bean.GoodsSpec;
import com.calvera.bean.GoodsStockMap;
import com.calvera.bean.GoodsValue;
import com.calvera.bean.Photo;
import com.calvera.bean.RecommendInfo;
import com.calvera.bean.User;
import com.calvera.bean.resp.BounsBeanResp;
import com.calvera.bean.resp.GoodsDetail;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.common.CommonMethod;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.dialog.BindSuccessDialog;
import com.calvera.dialog.ChooseSpecificationsDialog;
import com.calvera.dialog.CommissionNoteDialog;
import com.calvera.dialog.CustomDialog;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.adapter.GoodsFragmentPagerAdapter;
import com.calvera.mall.adapter.RecommendAdapter;
import com.calvera.mall.adapter.RedGoodsAdapter;
import com.calvera.mall.adapter.SpecificationContentAdapter;
import com.calvera.mall.http.AddCartBiz;
import com.calvera.mall.http.CollectGoodsBiz;
import com.calvera.mall.http.GetCartNumBiz;
import com.calvera.mall.http.GetGoodsDetailBiz;
import com.calvera.mall.http.UmengShareBiz;
import com.calvera.order.http.BuyNowBiz;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.setting.ui.MobilePhoneBindActivity;
import com.calvera.umeng.lib.helper.UmengShareHelper;
import com.calvera.umeng.lib.ui.UmengCustomShareBoard;
import com.calvera.widget.AdBanner;
import com.calvera.widget.TextViewImg;
import com.calvera.widget.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calvera.widget.indicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Fills in the hooks of LoadFragmentActivity (getParams_2, initViews, reload, noNetReload,
 * doBack). onCreate sets the layout before calling initializationData, so any view lookup reached
 * from there finds inflated views.
 */
public class GoodsDetailActivity extends LoadFragmentActivity {

    /**
     * 用于区分产品型号--颜色--重量
     */
    public static final String SPLIT = "ZJ";
    /**
     * 商品id
     */
    private String goodsId;
    /**
     * 商品详情是否已展开
     */
    private boolean isProductDetail = false;
    /**
     * 是否可以展开商品详情
     */
    private boolean isProductDetailClick = false;

    private ImageView loadAnim;// 加载动画
    private TextView mCartTotalNumTv; // 购物车数量
    /**
     * A TextView rather than an image: the favourite icon is drawn as its top compound drawable
     * and swapped whenever the collected flag changes.
     */
    private TextView mStoreImg; // 收藏
    public static GoodsDetail goodsDetail;
    /**
     * Built anew on each successful load with that product's share content. It stays null until
     * then, so the share button does nothing before data arrives.
     */
    private UmengShareHelper umengShareHelper;// 分享助手类
    /**
     * Container that startLoadAnim, clearLoadAnim and noDataLoadAnim toggle against loadAnim. It
     * is also aliased into view, which showData checks before it fetches again.
     */
    private RelativeLayout rlContent;
    /**
     * Dim backdrop shown while the spec dialog is open; chooseInterface.dismiss and reload hide it
     * again.
     */
    private View rlSelect;// 展开背景
    /**
     * 是否是抢购商品
     */
    public static final String IS_PANIC = "is_panic";
    /**
     * True when the intent merely carries IS_PANIC, whatever its value; it selects the
     * two-argument detail request.
     */
    private boolean isPanic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);
        // initializationData is inherited; the view lookups in initViews must run before reload,
        // because reload touches rlSelect, viewPager and slidingPager.
        initializationData();
    }

    /**
     * Resets goodsId to an empty string and isPanic to false before reading, so a null intent or
     * missing extras leave defined values rather than stale ones.
     */
    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        goodsId = "";
        isPanic = false;
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra("extra:goods_id")) {
                goodsId = intent.getStringExtra("extra:goods_id");
            }
            // Only the presence of the extra is tested; a value of false still marks the page as a
            // flash sale.
            isPanic = intent.hasExtra(IS_PANIC);
        }
    }

    private TextView tv_goodsDetailWarehouse;// 国家,备货天数
    private LinearLayout llFullCut;
    private TextView tvFullCut;// 满减
    private View vwFullCut;
    /**
     * Square layout params, screen width by screen width, applied to the banner in initViews.
     */
    private FrameLayout.LayoutParams bannerLayoutParams = null;// 轮播图高
    private int width;// 屏幕宽度

    // ====view
    private AdBanner mGoodsBanner;
    private TextView mTitleTv; // 标题
    private TextView mShopPriceTv; // 商品价格
    private TextView mMarketPriceTv; // 市场价格
    private TextView mPostFreeTv; // 是否包邮
    private TextView mLeaveNumTv; // 剩余数量
    private ImageView mSellerLogo; // 商家logo
    private TextView mSellerNameTv; // 商家名称
    private TextView mSellerScoreTv; // 商家分数
    private TextView mServiceScoreTv; // 服务分数
    private TextView mPostScoreTv; // 物流分数
    private TextView tvCommission;// 佣金
    private TextView tv_productDetail;// 商品详细信息
    private ImageView ivCountryLogo;// 国家logo
    private View tvCategoryLine;
    /**
     * Alias of rlContent assigned in initViews; showData only fetches again when it is non-null.
     */
    private View view;

    // 轮换条
    private WrapContentHeightViewPager viewPager;
    /**
     * Tab strip bound to viewPager in reload; it needs the pager's adapter set first.
     */
    private TabPageIndicator slidingPager;

    /**
     * 网络请求
     */
    private GoodsDetail mGoodsDetail;
    /**
     * Created lazily on the first initGoods call and reused for every later fetch, including the
     * one fired when the countdown ends.
     */
    private GetGoodsDetailBiz mGetGoodsDetailBiz;
    private List<RecommendInfo> dataList;
    private RecommendAdapter adapter;
    private RedGoodsAdapter redVolumeAdapter;
    /**
     * Assigned at the end of reload and read by setGoodsDetail for every banner image: the default
     * icon covers loading, failure and empty urls, and RGB_565 halves bitmap memory compared with
     * ARGB_8888.
     */
    private DisplayImageOptions mOptions;
    private CollectGoodsBiz mCollectGoodsBiz;
    /**
     * Lazily created and reused by initGetCart, which runs from noNetReload, onResume and after a
     * successful add-to-cart.
     */
    private GetCartNumBiz mGetCartNumBiz;
    private AddCartBiz mAddCartBiz;
    private UmengShareBiz umengShareBiz;
    /**
     * 立即购买
     */
    private BuyNowBiz buyNowBiz;
    /******************************** 商家活动start ****************************************/
    // 商家ID
    private String sellId;
    /************************* 商家活动end *********************************/

    /*********************** 以下是关于商品规格用到的属性 start ********************************/
    public GoodsFragmentPagerAdapter goodsFragmentPagerAdapter;
    /**
     * 规格属性选项后，匹配当前属性库存
     */
    private List<GoodsStockMap> mStockMap;

    /**
     * 选择属性的选项ID值
     */
    private int[] selectID;

    /**
     * 选择属性的选项名称
     */
    private String[] selectType;

    /**
     * 商品规格数量
     */
    private int size;
    /**
     * 是否选择购物车
     */
    private boolean isSelect;

    /**
     * 商品配置弹框
     */
    private ChooseSpecificationsDialog specificationsDialog;
    /*********************** 以上是关于商品规格用到的属性 end ********************************/

    /**
     * 倒计时百分比
     */
    private ProgressBar pbProgress;
    private TextView tvCountDown;
    /**
     * Only one timer runs at a time: setGoodsDetail cancels the old one before it starts a new
     * one, and onDestroy cancels it.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * 一共持续了多少秒
     */
    private int remainingDuration;
    /**
     * 用于进度条进度显示
     */
    private int countDown;
    /**
     * day, hour, minute and second hold the remaining time split into units. initCountTimer seeds
     * them from end_rest and each onTick takes one second away with borrowing.
     */
    private int day; // 天
    private int hour;// 小时
    private int minute;//分钟
    private int second;// 秒
    /**
     * 用于绑定手机号
     */
    private Dialog boundPhone;
    /**
     * Stored only on the stat 5 path, so that noOneDialog and its buttons can read msg and
     * jump_api after setResponeOk returns.
     */
    private VerificationResultRespBean bean;
    private List<BounsBeanResp> beanResps;
    /**
     * 未支付的订单
     */
    private Dialog unpaidOrders;
    /**
     * 购买，加入购物车
     */
    private boolean flag;
    /**
     * 微商采购
     */
    private Dialog originalPurchase;
    /**
     * Built once from the first stat 5 reply and then reused, so its message is the one from that
     * first reply.
     */
    private Dialog noOneDialog;
    /**
     * Builder kept across calls; showPrompt resets its message and creates a fresh dialog from it
     * each time.
     */
    private BindSuccessDialog.Builder showPrompt;
    /**
     * 计算数量
     */
    private int count;

    /**
     * 获取网络数据
     */
    @Override
    protected void reload() {
        // 初始化界面
        rlSelect.setVisibility(View.GONE);
        // Tab titles for the two pager pages in page order: the image detail first,
        // recommendations second.
        List<String> data = new ArrayList<String>();
        data.add(getString(R.string.goods_img_detail));
        data.add(getString(R.string.goods_recommend));
        // A new adapter on every reload, so the fragments get the detail data again through
        // setGoodsDetail on the adapter when the fetch succeeds.
        goodsFragmentPagerAdapter = new GoodsFragmentPagerAdapter(
                getSupportFragmentManager(), data);
        viewPager.setAdapter(goodsFragmentPagerAdapter);
        slidingPager.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // count is reset here; no other code in this class reads or changes it.
        count = 0;

        // 获取数据
        noNetReload();
        // 初始化图片加载器
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Binds every view field and routes all clicks through the single onClickListener, which
     * switches on the view id.
     */
    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        mStoreImg = (TextView) findView(R.id.store_img);
        mCartTotalNumTv = (TextView) findView(R.id.cart_total_num_tv);
        rlContent = (RelativeLayout) findView(R.id.rl_content);
        // view must be set here; showData tests it before refetching at the end of a countdown.
        view = rlContent;
        rlSelect = findView(R.id.rl_select);
        mStoreImg.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);
        findViewById(R.id.add_cart_tv).setOnClickListener(onClickListener);
        findViewById(R.id.buy_soon_tv).setOnClickListener(onClickListener);
        findViewById(R.id.cart_Rl).setOnClickListener(onClickListener);
        // The banner is a square of the screen width, e.g. a 1080 px wide screen gives a 1080 by
        // 1080 banner.
        width = DeviceHelper.getScreenWidth(this);
        bannerLayoutParams = new FrameLayout.LayoutParams(width, width);
        vwFullCut = findView(R.id.vw_full_cut);
        tvFullCut = (TextView) findView(R.id.tv_full_cut);
        llFullCut = (LinearLayout) findView(R.id.ll_full_cut);
        mGoodsBanner = (AdBanner) findView(R.id.goods_banner);
        mGoodsBanner.setLayoutParams(bannerLayoutParams);// 轮播图宽高均为屏幕宽度
        pbProgress = (ProgressBar) findView(R.id.pb_progress);
        tvCountDown = (TextView) findView(R.id.tv_countdown);
        mTitleTv = (TextView) findView(R.id.title_tv);
        mShopPriceTv = (TextView) findView(R.id.shop_price_tv);
        // Fake bold draws heavier glyphs with the current typeface instead of switching to a bold
        // face.
        TextPaint tp_ShopPriceTv = mShopPriceTv.getPaint();
        tp_ShopPriceTv.setFakeBoldText(true); // 设置为加粗
        mMarketPriceTv = (TextView) findView(R.id.market_price_tv);
        mMarketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中间单划线
        mPostFreeTv = (TextView) findView(R.id.post_free_tv);
        mLeaveNumTv = (TextView) findView(R.id.leave_num_tv);
        tvCommission = (TextView) findView(R.id.shop_commission);
        TextPaint tp_Commission = tvCommission.getPaint();
        tp_Commission.setFakeBoldText(true); // 设置为加粗
        tv_goodsDetailWarehouse = (TextView) findView(R.id.goods_detail_warehouse);
        tv_productDetail = (TextView) findView(R.id.title_tv_product_detail);
        ivCountryLogo = (ImageView) findView(R.id.mixtureTextview_img);
        mSellerLogo = (ImageView) findView(R.id.seller_logo);
        mSellerNameTv = (TextView) findView(R.id.seller_name_tv);
        mSellerScoreTv = (TextView) findView(R.id.seller_score_tv);
        mServiceScoreTv = (TextView) findView(R.id.service_score_tv);
        mPostScoreTv = (TextView) findView(R.id.post_score_tv);
        // Clicks on these views are handled in the first switch of onClickListener and do not need
        // login.
        llFullCut.setOnClickListener(onClickListener);
        findView(R.id.rl_webview_two).setOnClickListener(onClickListener);
        tv_productDetail.setOnClickListener(onClickListener);
        mLeaveNumTv.setOnClickListener(onClickListener);
        findView(R.id.person_weixin).setOnClickListener(onClickListener);
        slidingPager = (TabPageIndicator) findView(R.id.tpi_categoryIndicator);
        viewPager = (WrapContentHeightViewPager) findView(R.id.vp_viewpager);
    }

    /**
     * Builds the request listener once and sends a fetch for goodsId. It runs from noNetReload and
     * again from showData when the countdown hits zero, so each successful reply rebuilds all spec
     * state from scratch.
     */
    public void initGoods() {
        if (Helper.isNull(mGetGoodsDetailBiz)) {
            mGetGoodsDetailBiz = new GetGoodsDetailBiz(this,
                    new GetGoodsDetailBiz.OnListener() {
                        @Override
                        public void onResponeOk(GoodsDetail goodsDetail,
                                                List<GoodsStockMap> goodsStockMap) {
                            // Both the product and its stock list must be present; otherwise the
                            // no-data animation is shown and nothing else changes.
                            if (Helper.isNotNull(goodsDetail)
                                    && Helper.isNotNull(goodsStockMap)) {
                                clearLoadAnim(rlContent, loadAnim);
                                mGoodsDetail = goodsDetail;
                                // size is the spec count and fixes the length of selectID and
                                // selectType; -1 and "" mean "not chosen", e.g. two specs give
                                // selectID {-1, -1} and selectType {"", ""}.
                                mStockMap = goodsStockMap;// 按规格的size，初始化长度
                                size = mGoodsDetail.specification.size();
                                // 选择ID
                                selectID = new int[size];
                                for (int i = 0; i < size; i++) {
                                    selectID[i] = -1;
                                }
                                // 选择品类
                                selectType = new String[size];
                                for (int i = 0; i < size; i++) {
                                    selectType[i] = "";
                                }
                                // 商品规格
                                setShowSelect();
                                // Runs after setShowSelect, so each successful load starts the
                                // quantity at 1 whatever setShowSelect set.
                                mGoodsDetail.buy_num = 1;
                                // collected equal to 1 means the product is a favourite and gets
                                // the filled icon. setBounds is required because
                                // setCompoundDrawables draws with the drawable's own bounds.
                                if (1 == mGoodsDetail.collected) {
                                    Drawable top = (Drawable) getResources()
                                            .getDrawable(R.drawable.store_ic);
                                    top.setBounds(0, 0,
                                            top.getMinimumWidth(),
                                            top.getMinimumHeight());
                                    mStoreImg.setCompoundDrawables(null, top,
                                            null, null);
                                } else {
                                    Drawable top = (Drawable) getResources()
                                            .getDrawable(R.drawable.unstore_ic);
                                    top.setBounds(0, 0,
                                            top.getMinimumWidth(),
                                            top.getMinimumHeight());
                                    mStoreImg.setCompoundDrawables(null, top,
                                            null, null);
                                }
                                // All four share targets get the same title, description, link and
                                // image; the image is the first picture's url, or "" when the
                                // picture list is null or empty.
                                umengShareHelper = new UmengShareHelper(
                                        GoodsDetailActivity.this);
                                umengShareHelper.addWeiXinContent(
                                        goodsDetail.goods_name,
                                        goodsDetail.goods_desc,
                                        Helper.isNotNull(goodsDetail.pictures)
                                                && goodsDetail.pictures.size() > 0 ? goodsDetail.pictures
                                                .get(0).url : "",
                                        goodsDetail.share.url);
                                umengShareHelper.addWeiXinFirendContent(
                                        goodsDetail.goods_name,
                                        goodsDetail.goods_desc,
                                        Helper.isNotNull(goodsDetail.pictures)
                                                && goodsDetail.pictures.size() > 0 ? goodsDetail.pictures
                                                .get(0).url : "",
                                        goodsDetail.share.url);
                                umengShareHelper.addSinaContent(
                                        goodsDetail.goods_name,
                                        goodsDetail.goods_desc,
                                        Helper.isNotNull(goodsDetail.pictures)
                                                && goodsDetail.pictures.size() > 0 ? goodsDetail.pictures
                                                .get(0).url : "",
                                        goodsDetail.share.url);
                                umengShareHelper.addQQContent(
                                        goodsDetail.goods_name,
                                        goodsDetail.goods_desc,
                                        Helper.isNotNull(goodsDetail.pictures)
                                                && goodsDetail.pictures.size() > 0 ? goodsDetail.pictures
                                                .get(0).url : "",
                                        goodsDetail.share.url);
                                // 设置详情数据
                                goodsFragmentPagerAdapter
                                        .setGoodsDetail(goodsDetail);
                                // Fills the visible views; it relies on mGoodsDetail, which was
                                // assigned above.
                                setGoodsDetail();
                            } else {
                                noDataLoadAnim(rlContent, loadAnim);
                            }
                        }

                        @Override
                        public void onResponeFail(String msg,
                                                  int responseCode) {
                            // On failure the content container is also hidden, leaving only the
                            // no-data state.
                            noDataLoadAnim(rlContent, loadAnim);
                            rlContent.setVisibility(View.GONE);
                        }
                    });
        }
        if (Helper.isNotNull(goodsId)) {
            // The flash-sale fetch uses the overload with an extra 1; otherwise only the id is
            // sent.
            if (isPanic) {
                mGetGoodsDetailBiz.request(goodsId, 1);
            } else {
                mGetGoodsDetailBiz.request(goodsId);
            }

        }
    }

    /**
     * 收藏商品回调
     */
    private void initCollect() {
        // Toggles the favourite state. The request direction comes from the current collected
        // flag, and the reply handler flips that flag and the icon and then shows a toast.
        if (Helper.isNull(mCollectGoodsBiz)) {
            mCollectGoodsBiz = new CollectGoodsBiz(this,
                    new CollectGoodsBiz.OnCollectListener() {
                        @Override
                        public void onResponeOk() {
                            // The flag is flipped here, on success, not when the request is sent,
                            // so a failed request leaves the icon as it was.
                            if (1 == mGoodsDetail.collected) {
                                mGoodsDetail.collected = 0;
                                Drawable top = (Drawable) getResources()
                                        .getDrawable(R.drawable.unstore_ic);
                                top.setBounds(0, 0, top.getMinimumWidth(),
                                        top.getMinimumHeight());
                                mStoreImg.setCompoundDrawables(null, top, null, null);
                                ToastUser
                                        .showToast(R.string.text_setting_cancel_bookmarked);
                            } else {
                                mGoodsDetail.collected = 1;
                                Drawable top = (Drawable) getResources()
                                        .getDrawable(R.drawable.store_ic);
                                top.setBounds(0, 0, top.getMinimumWidth(),
                                        top.getMinimumHeight());
                                mStoreImg.setCompoundDrawables(null, top, null, null);
                                ToastUser
                                        .showToast(R.string.text_setting_bookmarked);
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onResponeFail(String msg,
                                                  int responseCode) {
                            dismissProgress();
                            ToastUser.showToast(msg);
                        }
                    });
        }

        // Nothing is sent and no progress is shown while the product is not loaded.
        if (Helper.isNotNull(mGoodsDetail)) {
            if (1 == mGoodsDetail.collected) {
                // Cancelling takes a JSON array of ids, here holding just this product's id.
                mCollectGoodsBiz.requestCancelStore(new JSONArray().put(mGoodsDetail.id));
            } else {
                mCollectGoodsBiz.requestStore(mGoodsDetail.id);
            }
            showProgress();
        }
    }

    /**
     * 立即购买
     */
    private void initBuyNow(String expect) {
        // expect is passed through unchanged: buyNow sends "0", and the confirmations in
        // noOneDialog and originalPurchase resend with "1".
        if (Helper.isNull(buyNowBiz)) {
            buyNowBiz = new BuyNowBiz(this, new BuyNowBiz.BuyNowListener() {
                @Override
                public void onResponeOk(VerificationResultRespBean bean, String response) {
                    dismissProgress();
                    if (Helper.isNotNull(bean)) {
                        // stat 0 means the order is ready: the raw response string is handed to
                        // OrderPayActivity and the spec dialog is closed. Any other stat goes to
                        // setResponeOk with false, marking the buy-now path.
                        if (bean.stat == 0) {
                            Intent intent = new Intent(GoodsDetailActivity.this, OrderPayActivity.class);
                            intent.putExtra("response", response);
                            startActivity(intent);
                            if (Helper.isNotNull(specificationsDialog)) {
                                specificationsDialog.dismiss();
                            }
                        } else {
                            setResponeOk(bean, false);
                        }
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    setFail(msg, responseCode);
                }
            });
        }
        if (Helper.isNotNull(mGoodsDetail) && Helper.isNotNull(mGoodsDetail.specification)) {


            // The spec ids are sent in spec order, e.g. selectID {12, 30} becomes [12,30]; size
            // and selectID come from the last successful load.
            JSONArray specArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                specArray.put(selectID[i]);
            }
            buyNowBiz.request(mGoodsDetail.id, mGoodsDetail.buy_num, specArray, expect);
            showProgress();
        }
    }


    /**
     * 加入购物车
     */
    private void initAddCart(String expect) {
        // Same shape as initBuyNow but for the cart; a success shows a toast, refreshes the badge
        // count and closes the spec dialog.
        if (Helper.isNull(mAddCartBiz)) {
            mAddCartBiz = new AddCartBiz(this, new AddCartBiz.OnAddCartListener() {
                // 添加购物车成功回调
                @Override
                public void onResponeOk(VerificationResultRespBean bean) {
                    dismissProgress();
                    if (Helper.isNotNull(bean)) {
                        if (bean.stat == 0) {
                            ToastUser.showToast(R.string.add_cart_succ);
                            // 初始化购物车数量
                            initGetCart();
                            if (Helper.isNotNull(specificationsDialog)) {
                                specificationsDialog.dismiss();
                            }
                        } else {
                            // true marks the cart path, so a dialog that resends picks
                            // initAddCart.
                            setResponeOk(bean, true);
                        }
                    }
                    // The analytics event fires on every reply with a loaded product, whatever the
                    // stat. end_rest 0 picks the regular cart event and any other value picks the
                    // flash-sale one.
                    if (Helper.isNotNull(mGoodsDetail)) {
                        MobclickAgent.onEvent(GoodsDetailActivity.this, getString(mGoodsDetail.end_rest == 0 ? R.string.text_goods_car : R.string.text_spike_goods_car));
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    setFail(msg, responseCode);
                }
            });
        }
        if (Helper.isNotNull(mGoodsDetail) && Helper.isNotNull(mGoodsDetail.specification)) {
            // 规格
            JSONArray specArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                specArray.put(selectID[i]);
            }
            mAddCartBiz
                    .request(mGoodsDetail.id, mGoodsDetail.buy_num, specArray, expect);
            showProgress();
        }

    }

    /**
     * 校验用户信息未通过时的处理
     */
    private void setResponeOk(VerificationResultRespBean bean, boolean flag) {
        // Maps the check result stat 1 to 5 onto a dialog; other values do nothing. flag is stored
        // only for stat 3 and 5, because only those dialogs resend the request and must know
        // whether it was cart or buy-now.
        if (Helper.isNotNull(bean)) {
            // 用户校验信息回调
            switch (bean.stat) {
                case 1:// 提示信息
                    showPrompt(bean.msg);
                    break;
                case 2:// 绑定手机号
                    boundPhone(bean);
                    break;
                case 3:// 微商采购
                    this.flag = flag;
                    originalPurchase(bean);
                    break;
                case 4:// 未支付的订单
                    unpaidOrders(bean);
                    break;
                case 5:
                    this.flag = flag;
                    this.bean = bean;
                    noOneDialog();
                    break;
            }
        }
    }

    /**
     * 设置失败的错误信息
     *
     * @param msg
     * @param responseCode
     */
    public void setFail(String msg, int responseCode) {
        // Hides the progress shown when the request was sent and shows the server message.
        dismissProgress();
        ToastUser.showToast(msg);
    }

    /**
     * 获取购物车回调
     */
    private void initGetCart() {
        // Sets the cart badge. A count of 0 hides it with INVISIBLE, which keeps its layout space,
        // and any other count shows the number as text.
        if (Helper.isNull(mGetCartNumBiz)) {
            mGetCartNumBiz = new GetCartNumBiz(this, new GetCartNumBiz.OnGetCartsNumListener() {
                // 获取购物车数量成功回调
                @Override
                public void onResponeOk(int num) {
                    if (num == 0) {
                        mCartTotalNumTv.setVisibility(View.INVISIBLE);
                    } else {
                        mCartTotalNumTv.setVisibility(View.VISIBLE);
                        mCartTotalNumTv.setText(num + "");
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            });
        }
        mGetCartNumBiz.request();
    }

    /**
     * 提示信息
     */

    private void showPrompt(String msg) {
        // A null message is shown as an empty string. Each call creates a new dialog from the
        // shared builder, and the button cancels it.
        if (Helper.isNull(showPrompt)) {
            showPrompt = new BindSuccessDialog.Builder(this);
            showPrompt.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        showPrompt.setMessage(Helper.isNull(msg) ? "" : msg);
        showPrompt.create().show();
    }

    /**
     * Built on first use from the stored bean and reused later. Both button handlers read flag and
     * bean when clicked, so a resend follows the latest request type.
     */
    private void noOneDialog() {
        if (Helper.isNull(noOneDialog)) {
            noOneDialog = new CustomDialog.Builder(this)
                    .setMessage(bean.msg)
                    .setNegativeButton(R.string.text_no_one_share_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button resends with expect "1", to the cart when flag
                            // is true and to buy-now otherwise.
                            if (flag) {
                                initAddCart("1");
                            } else {
                                initBuyNow("1");
                            }
                        }
                    })
                    .setPositiveButton(R.string.text_no_one_share_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens the share page from jump_api only when
                            // bean, jump_api and its share are all present.
                            if (Helper.isNotNull(bean) && Helper.isNotNull(bean.jump_api) && Helper.isNotNull(bean.jump_api.share)) {
                                App.getInstance().turnToPage(bean.jump_api, bean.jump_api.share, 1);
                            }
                        }
                    }).create();
        }
        noOneDialog.show();
    }

    /**
     * 微商采购
     *
     * @param bean
     */
    private void originalPurchase(VerificationResultRespBean bean) {
        // Built once from the first stat 3 reply. The negative button has an empty handler; the
        // positive one resends with expect "1" by the stored flag.
        if (Helper.isNull(originalPurchase)) {
            originalPurchase = new CustomDialog.Builder(this)
                    .setMessage(bean.msg)
                    .setNegativeButton(R.string.text_no_need,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                    .setPositiveButton(R.string.text_no_buy_buy_buy,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (flag) {
                                        initAddCart("1");
                                    } else {
                                        initBuyNow("1");
                                    }
                                }
                            }).create();
        }
        originalPurchase.show();
    }

    /**
     * 未支付订单
     */
    private void unpaidOrders(VerificationResultRespBean bean) {
        // The positive button opens MyOrderActivity with order type 0; the negative one has no
        // handler.
        if (Helper.isNull(unpaidOrders)) {
            unpaidOrders = new CustomDialog.Builder(this)
                    .setMessage(bean.msg)
                    .setNegativeButton(R.string.text_no, null)
                    .setPositiveButton(R.string.text_it_is,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent orderIntent = new Intent(
                                            GoodsDetailActivity.this,
                                            MyOrderActivity.class);
                                    orderIntent.putExtra("extra:order_type", 0);
                                    startActivity(orderIntent);
                                }
                            }).create();
        }
        unpaidOrders.show();
    }

    /**
     * 绑定手机号
     *
     * @param bean
     */
    private void boundPhone(VerificationResultRespBean bean) {
        // The positive button opens MobilePhoneBindActivity with the string "true" under
        // isMobilePhoneBindSuccess.
        if (Helper.isNull(boundPhone)) {
            boundPhone = new CustomDialog.Builder(this)
                    .setMessage(bean.msg)
                    .setNegativeButton(R.string.text_no, null)
                    .setPositiveButton(R.string.text_it_is,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            GoodsDetailActivity.this, MobilePhoneBindActivity.class);
                                    intent.putExtra("isMobilePhoneBindSuccess", "true");
                                    startActivity(intent);
                                }
                            }).create();
        }
        boundPhone.show();
    }

    /**
     * 商品配置弹框，关闭页面回调
     */
    private ChooseSpecificationsDialog.ChooseInterface chooseInterface = new ChooseSpecificationsDialog.ChooseInterface() {
        // 弹框
        @Override
        public void dismiss() {
            // Called when the spec dialog closes; it hides the backdrop shown in showChooseDialog.
            rlSelect.setVisibility(View.GONE);
        }

        // 设置购买数量
        @Override
        public void changeNum(int num) {
            if (Helper.isNotNull(mGoodsDetail)) {
                // The quantity chosen in the dialog is kept on the product object, where
                // initAddCart and initBuyNow read buy_num.
                mGoodsDetail.buy_num = num;
            }
        }

        @Override
        public void addCart() {
            // Cart requests from the dialog send an empty expect after judgeMerchandise passes.
            if (judgeMerchandise()) {
                initAddCart("");
            }
        }

        /**
         * 立即购买
         */
        @Override
        public void buyNow() {
            if (judgeMerchandise()) {
                // isSelect is true when the dialog was opened from the add-to-cart button, so its
                // confirm action adds to the cart; otherwise it buys at once with expect "0".
                if (isSelect) {
                    initAddCart("");
                } else {
                    initBuyNow("0");
                }
            }
        }
    };

    /**
     * 判断有货无货
     *
     * @return
     */
    private boolean judgeMerchandise() {
        // Returns true only when the product is loaded, every spec has a chosen value and the
        // current stock show_number is not 0. E.g. selectID {5, -1} shows the choose-spec toast
        // and returns false; the not-loaded case returns false without a toast.
        boolean flag = false;
        if (Helper.isNull(mGoodsDetail)) { // 未拿到商品数据
            return flag;
        }
        for (int i = 0; i < size; i++) { // 所有规格中是否还有一条未选
            if (-1 == selectID[i]) {
                ToastUser.showToast(R.string.select_goods_sepc);
                return flag;
            }
        }
        if (mGoodsDetail.show_number == 0) {
            ToastUser.showToast(R.string.text_select_goods_sepc);
            return flag;
        }
        return true;
    }

    /**
     * 商品配置框点击接口
     */
    private SpecificationContentAdapter.SelectValue selectValue = new SpecificationContentAdapter.SelectValue() {
        @Override
        public void selectData(int position, GoodsValue goodsValue, boolean buttonbool) {
            // Forwards dialog clicks unchanged to selectGoodsData.
            selectGoodsData(position, goodsValue, buttonbool);
        }

    };

    /**
     * @param position    使用获取到的属性ID
     * @param goodsValue  当前点击的对象
     * @param buttonbool 点击的状态
     */
    public void selectGoodsData(int position, GoodsValue goodsValue, boolean buttonbool) {
        // position is the spec index. The method requires a loaded product; an index outside the
        // spec list is ignored.
        List<GoodsSpec> goodsSpecs = mGoodsDetail.specification;
        if (Helper.isNotNull(goodsSpecs) && position < goodsSpecs.size()) {
            // 已选择的规格数
            int goodsType = 0;
            // Radio behaviour within one spec: the clicked value gets selected 1 or 0 from
            // buttonbool and every other value in that spec gets 0, so at most one value per spec
            // stays selected. Deselecting writes -1 and "" back to the arrays.
            for (GoodsValue goodsValues : goodsSpecs.get(position).value) {
                if (goodsValue.id == goodsValues.id) {
                    if (buttonbool) {
                        goodsValues.selected = 1;
                        setSelectID(position, goodsValue.id, goodsValue.label);
                    } else {
                        goodsValues.selected = 0;
                        setSelectID(position, -1, "");
                    }
                } else {
                    goodsValues.selected = 0;
                }
            }
            // 拼接好要显示的文字
            String showData = getString(R.string.text_selected);
            for (int i = 0; i < size; i++) {
                if (Helper.isNotEmpty(selectType[i])) {
                    showData += SPLIT + selectType[i];
                    goodsType++;
                }
            }
            // 在切换商品配置属性时，较验是否有库存变化
            if (size != goodsType) {
                mGoodsDetail.show_number = mGoodsDetail.goods_number;
                mGoodsDetail.show_price = mGoodsDetail.shop_price;
                if (mGoodsDetail.show_number != 0 && mGoodsDetail.buy_num == 0) {
                    mGoodsDetail.buy_num = 1;
                }
            } else {
                // With every spec chosen, the matching stock entry sets stock, price and the
                // clamped quantity.
                getChangedInfo(showData);
            }
            // 刷新界面数据
            setChangedInfo(mGoodsDetail.show_price, mGoodsDetail.market_price, mGoodsDetail.commision,
                    mGoodsDetail.show_number, size != goodsType ? getString(R.string.text_color_size_specifications) : showData);
            // Stored so the dialog shows the same text when opened again; the generic spec prompt
            // replaces partial selections.
            mGoodsDetail.showData = size != goodsType ? getString(R.string.text_color_size_specifications) : showData;
            if (Helper.isNotNull(specificationsDialog)) {
                if (buttonbool) {
                    // Only a selection, not a deselection, passes the value's img_id to the
                    // dialog.
                    specificationsDialog.setSelectID(goodsValue.img_id);
                }
                // The dialog always gets the built string, even when some specs are still
                // unchosen.
                specificationsDialog.notifyDataSetChanged(showData);
            }
        }
    }

    /**
     * @param position 设置 选择属性的选项ID值
     */
    public void setSelectID(int position, int id, String type) {
        // Writes one slot of both arrays. An index outside either array, or arrays not yet created
        // before the first load, is ignored.
        if (Helper.isNotNull(selectID) && position < selectID.length && Helper.isNotNull(selectType) && position < selectType.length) {
            selectID[position] = id;
            selectType[position] = type;
        }
    }

    /**
     * 设置前端显示界面
     */
    private void setShowSelect() {
        // 默认只有一个选项
        int goodsNums = mGoodsDetail.specification.size();
        // Any spec with exactly one value is selected automatically, so the user only has to
        // choose where there is a real choice.
        for (int i = 0; i < goodsNums; i++) {
            GoodsSpec goodSpecs = mGoodsDetail.specification.get(i);
            if (1 == goodSpecs.value.size()) {
                goodSpecs.value.get(0).selected = 1;
                setSelectID(i, goodSpecs.value.get(0).id, goodSpecs.value.get(0).label);
            }
        }

        // 拼接好要显示的文字
        String showData = getString(R.string.text_selected);
        // 拼接已选择的规格属性
        int goodsType = 0;
        // Same label building and fallback as in selectGoodsData, except that the text stored for
        // an incomplete choice is the generic spec prompt.
        for (int i = 0; i < size; i++) {
            if (Helper.isNotEmpty(selectType[i])) {
                showData += SPLIT + selectType[i];
                goodsType++;
            }
        }

        // 在切换商品配置属性时，较验是否有库存变化
        if (size != goodsType) {
            mGoodsDetail.show_number = mGoodsDetail.goods_number;
            mGoodsDetail.show_price = mGoodsDetail.shop_price;
            if (mGoodsDetail.show_number != 0 && mGoodsDetail.buy_num == 0) {
                mGoodsDetail.buy_num = 1;
            }
            showData = getString(R.string.text_color_size_specifications);
        } else {
            getChangedInfo(showData);
        }
        mGoodsDetail.showData = showData;
    }

    /**
     * @param showData 拿到所选属性库存和价格
     */
    private void getChangedInfo(String showData) {
        // Finds the first stock entry whose id_list keys contain every selected id written as a
        // string; the inner loop reaches size only when all are found. E.g. selectID {12, 30}
        // matches keys {"12", "30", "7"}, since extra keys are allowed. With no match, show_number
        // and show_price keep their previous values.
        if (Helper.isNotNull(mStockMap)) {
            for (GoodsStockMap goodsStockMap : mStockMap) {
                int i = 0;
                HashMap<String, String> temp = goodsStockMap.id_list;
                for (; i < size; i++) {
                    if (!temp.containsKey(selectID[i] + "")) {
                        break;
                    }
                }
                if (size == i) {
                    mGoodsDetail.show_number = goodsStockMap.stock;
                    mGoodsDetail.show_price = goodsStockMap.shop_price;
                    // The quantity is clamped down to the stock, e.g. stock 3 and buy_num 5 give
                    // 3, and stock 0 gives 0. It rises from 0 to 1 only when stock is positive.
                    if (mGoodsDetail.show_number < mGoodsDetail.buy_num) { // 购买数量大于库存
                        mGoodsDetail.buy_num = mGoodsDetail.show_number;
                    } else {
                        if (mGoodsDetail.show_number != 0 && mGoodsDetail.buy_num == 0) {
                            mGoodsDetail.buy_num = 1;
                        }
                    }
                    // Only the first matching entry counts.
                    break;
                }
            }
        }
    }

    // 点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first switch handles actions open to everyone; its return cases skip the
            // login-gated switch below, and its break cases fall through to it.
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    return;
                // Share only works after a successful load has built the helper; shareStatus
                // reports completed shares.
                case R.id.iv_share_img: // 分享
                    if (Helper.isNotNull(umengShareHelper)) {
                        umengShareHelper.setShareStatus(shareStatus);
                        umengShareHelper.postShare(getWindow().getDecorView());
                    }
                    return;
                case R.id.leave_num_tv: // 弹出佣金说明
                    if (Helper.isNotEmpty(mGoodsDetail)
                            && Helper.isNotEmpty(mGoodsDetail.commision_ratio)) {
                        CommissionNoteDialog dialog = new CommissionNoteDialog(
                                GoodsDetailActivity.this);
                        dialog.show();
                    } else {
                        CommissionNoteDialog dialog = new CommissionNoteDialog(
                                GoodsDetailActivity.this);
                        dialog.show();
                    }
                    break;
                // Expansion is possible only when the description is longer than 150 characters,
                // as set in setGoodsDetail.
                case R.id.title_tv_product_detail:// 展开查看更多详细产品信息
                    if (isProductDetailClick) {
                        setGoodsProductDetailText(mGoodsDetail.goods_desc);
                    }
                    break;
                case R.id.ll_full_cut:// 满减详情点击
                    // Jumps to the discount page only when discount_info and its jump_api are
                    // present.
                    if (Helper.isNotNull(mGoodsDetail) && Helper.isNotNull(mGoodsDetail.discount_info) && Helper.isNotNull(mGoodsDetail.discount_info.jump_api)) {
                        App.getInstance().turnToPage(mGoodsDetail.discount_info.jump_api, null, 0);
                    }
                    break;
                case R.id.person_weixin:
                    // Puts a fixed text on the clipboard and confirms with a toast.
                    ClipboardManager clipMamager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipMamager.setText("demo-wechat");
                    ToastUser.showToast(R.string.text_person_weixin_finish);
                    break;
                case R.id.rl_webview_two:
                    Intent intent2 = new Intent(GoodsDetailActivity.this, WebViewActivity.class);
                    // Opens the product's client service url in a web view with a fixed title.
                    intent2.putExtra("web_url", mGoodsDetail.client_service_url);
                    intent2.putExtra("web_name", getString(R.string.text_tadashi_hin_description));
                    startActivity(intent2);
                    break;
            }
            // Cart, favourite, add-to-cart and buy are handled only when
            // App.getInstance().isLoginedNotLogin() returns true.
            if (App.getInstance().isLoginedNotLogin()) {// 页面跳转
                switch (v.getId()) {
                    case R.id.cart_Rl:// 进入购物车
                        // Request code 17 comes back in onActivityResult, which closes this page
                        // when the cart returns RESULT_OK.
                        startActivityForResult(new Intent(GoodsDetailActivity.this, ShopCarActivity.class), 17);
                        break;
                    case R.id.store_img:// 收藏按钮
                        initCollect();
                        break;
                    case R.id.add_cart_tv:// 添加购物车
                        // isSelect records which button opened the dialog, so
                        // chooseInterface.buyNow can route the dialog's confirm action.
                        isSelect = true;
                        showChooseDialog(true);
                        break;
                    case R.id.buy_soon_tv:// 购买
                        isSelect = false;
                        showChooseDialog(true);
                        break;
                }
            }
        }
    };

    /**
     * 设置商品详情数据
     */
    public void setGoodsDetail() {
        // Fills the visible views from mGoodsDetail after a load; it also starts the countdown and
        // the banner.
        if (Helper.isNotNull(mGoodsDetail)) {
            // 商品促销额（满减）
            if (Helper.isNotNull(mGoodsDetail.discount_info) && Helper.isNotEmpty(mGoodsDetail.discount_info.message)) {
                tvFullCut.setText(mGoodsDetail.discount_info.message);
                vwFullCut.setVisibility(View.VISIBLE);
                llFullCut.setVisibility(View.VISIBLE);
            } else {
                vwFullCut.setVisibility(View.GONE);
                llFullCut.setVisibility(View.GONE);
            }
            // 商品详情
            sellId = Helper.isNull(mGoodsDetail.seller) ? "" : mGoodsDetail.seller.seller_id;
            String textGoodsProduct = mGoodsDetail.goods_desc;
            // A description over 150 characters is collapsed to its first 150 characters plus two
            // spaces and an inline image tag, parsed as HTML. The ImageGetter turns the src name
            // into a drawable through getResourceId. E.g. a 200-character text shows 150
            // characters and the icon until it is tapped.
            if (textGoodsProduct.length() > 150) {
                isProductDetailClick = true;
                String textShow = textGoodsProduct.substring(0, 150) + "  ";
                textShow = CommonMethod.toDBC(textShow
                        + "<img src='icon_xiala20160304'/> ");
                CharSequence charSequence = Html.fromHtml(textShow, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = getResources().getDrawable(getResourceId(source));
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        return drawable;
                    }

                }, null);
                tv_productDetail.setText(charSequence);
            } else {
                // An empty description hides the text view.
                if (mGoodsDetail.goods_desc.length() < 1) {
                    tv_productDetail.setVisibility(View.GONE);
                }
                tv_productDetail.setText(CommonMethod.toDBC(textGoodsProduct));
            }
            // 用户信息
            User user = DaoSharedPreferences.getInstance().getUserInfo();
            // Commission is shown only to users whose is_distributor is 1.
            if (Helper.isNotNull(user)) {
                if (Helper.isNotNull(user.is_distributor)
                        && 1 == user.is_distributor) {
                    setCommission(mGoodsDetail.commision);
                }
            }
            // event_type 1 shows the warehouse row with shipping info and a title that starts with
            // the country name and logo; other types show just the product name.
            if (mGoodsDetail.event_type == 1) {
                findView(R.id.shop_price_ll_warehouse).setVisibility(
                        View.VISIBLE);
                tv_goodsDetailWarehouse.setText(mGoodsDetail.shipping_info); // 设置备货时间
                String text = "   " + mGoodsDetail.country_name
                        + "  " + mGoodsDetail.goods_name;
                new TextViewImg().getTextTitle(this, mTitleTv, text,
                        mGoodsDetail.country_name, mGoodsDetail.country_logo, 0);
            } else {
                mTitleTv.setText(mGoodsDetail.goods_name); // 设置商品名称
            }
            mMarketPriceTv.setText(App.getInstance().getString(R.string.money, mGoodsDetail.market_price));// 市场价
            // 设置价格
            setPrice(mGoodsDetail.shop_price + "");
            mPostFreeTv.setVisibility(1 == mGoodsDetail.is_shipping ? View.VISIBLE
                    : View.GONE); // 是否包邮

            // end_rest 0 means no countdown: the progress frame is hidden and the banner has no
            // bottom offset. Otherwise a 30 dp offset leaves room for the progress frame.
            if (mGoodsDetail.end_rest == 0) {
                mGoodsBanner.setBottomDistance(ResourceHelper.Dp2Px(
                        GoodsDetailActivity.this, 0));
                findView(R.id.fl_progress).setVisibility(View.GONE);
            } else {
                mGoodsBanner.setBottomDistance(ResourceHelper.Dp2Px(
                        GoodsDetailActivity.this, 30));
                findView(R.id.fl_progress).setVisibility(View.VISIBLE);
                // 计时器
                initCountTimer(mGoodsDetail);
                // 启动倒计时
                if (Helper.isNotNull(myCountDownTimer)) {
                    // The old timer is cancelled before a new one, so refetches do not leave
                    // several timers ticking.
                    myCountDownTimer.cancel();
                }
                // end_rest is in seconds; 1000L makes the product a long, with one tick per
                // second.
                myCountDownTimer = new MyCountDownTimer(mGoodsDetail.end_rest * 1000L, 1000);
                myCountDownTimer.start();
            }
            if (Helper.isNotNull(mGoodsDetail.pictures)) {
                ArrayList<View> bannerViews = new ArrayList<View>();
                for (Photo photo : mGoodsDetail.pictures) {
                    ImageView bannerImg = new ImageView(this);
                    bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Images load asynchronously with mOptions, showing the default icon until
                    // each one arrives.
                    ImageLoader.getInstance().displayImage(photo.url, bannerImg, mOptions);
                    bannerViews.add(bannerImg);
                }
                // 加载轮播图
                mGoodsBanner.setViewPagerViews(bannerViews, false, new AdBanner.OnItemClick() {
                    @Override
                    public void click(int position) {
                        // Guards against a position outside the picture list before opening the
                        // viewer.
                        if (Helper.isNotNull(mGoodsDetail) && Helper.isNotNull(mGoodsDetail.pictures)
                                && position >= 0 && position < mGoodsDetail.pictures.size()) {
                            Intent intent = new Intent(GoodsDetailActivity.this,
                                    BrowsePicturesActivity.class);
                            intent.putParcelableArrayListExtra("pic", mGoodsDetail.pictures);
                            // 根据图片位置信息显示图片
                            intent.putExtra("position", position + 1);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置佣金
     *
     * @param commission
     */
    public void setCommission(String commission) {
        // Shows the commission row. A value of 0 or less recolours both the label and the amount.
        findView(R.id.goods_detail_top_rl_yongjin).setVisibility(View.VISIBLE);
        if (Helper.isNotNull(commission) && Double.valueOf(commission) <= 0) {
            ((TextView) findView(R.id.shop_commission_show)).setTextColor(getResources().getColor(R.color.text_free_num));
            tvCommission.setTextColor(getResources().getColor(R.color.text_free_num));
        }

        // Only the part from index 2 gets the goods_money style, e.g. in " ￥ 12.5" the space and
        // 12.5 are styled and the currency sign at index 1 is not.
        String text = " ￥ " + commission;
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(this,
                R.style.goods_money), 2, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCommission.setText(styledText);
    }

    /**
     * Looks up a drawable id by field name on R.drawable through reflection; the field is static,
     * hence get(null). Any exception, such as a missing field, is printed and gives 0.
     */
    public int getResourceId(String pVariableName) {
        try {
            Class res = R.drawable.class;
            Field field = res.getField(pVariableName);
            int resId = Integer.parseInt(field.get(null).toString());
            return resId;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 展开商品详情内容
     *
     * @param text
     */
    private void setGoodsProductDetailText(String text) {
        // Toggles between the collapsed and full description. It is reached only when the text is
        // over 150 characters, so the 150-character substring is in range.
        if (isProductDetail) {
            // 收起时只显示前150个字
            String textShow = text.substring(0, 150);
            textShow = CommonMethod.toDBC(textShow
                    + "  <img src='icon_xiala20160304'/> ");
            CharSequence charSequence = Html.fromHtml(textShow, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = getResources().getDrawable(getResourceId(source));
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    return drawable;
                }

            }, null);
            tv_productDetail.setText(charSequence);
            isProductDetail = false;
        } else {
            // 展开
            tv_productDetail.setText(CommonMethod.toDBC(text));
            isProductDetail = true;
        }
    }

    /**
     * Styles everything from index 1, e.g. in "￥ 99.0" the space and 99.0 take goods_price while
     * the currency sign keeps the view's style.
     */
    private void setPrice(String text) {
        String s = "￥ " + text;
        SpannableString styledText = new SpannableString(s);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.goods_price),
                1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShopPriceTv.setText(styledText);
    }

    /**
     * Keeps its own day, hour, minute and second counters on the activity instead of reading
     * millisUntilFinished, and redraws through showData.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and
         *                          {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)}
         *                          callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Zeroes all units so showData takes its final branch and fetches the product again.
            day = hour = minute = second = 0;
            showData();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Takes away one second with borrowing. E.g. 0d 1h 0m 0s becomes 0d 0h 59m 59s, and 1d
            // 0h 0m 0s becomes 0d 23h 59m 59s; at 0d 0h 0m 0s every unit stays 0. countDown counts
            // ticks toward the next progress step.
            second--;
            countDown++;
            if (second < 0) {
                second = 59;
                minute--;
                if (minute < 0) {
                    minute = 59;
                    hour--;
                    if (hour < 0) {
                        if (day > 0) {
                            day--;
                            hour = 23;
                            minute = 59;
                            second = 59;
                        } else {
                            /** 时间结束 */
                            day = hour = minute = second = 0;
                        }
                    }
                }
            }
            showData();
        }
    }

    /**
     * 初始化计时器，显示时间
     *
     * @param goodsDetail
     */
    private void initCountTimer(GoodsDetail goodsDetail) {
        // 进度条每增加1%所需的秒数
        remainingDuration = goodsDetail.start2end / 100;
        // remainingDuration, set just above, is the seconds per 1 percent of progress, e.g.
        // start2end 7200 gives a step every 72 ticks, and countDown restarts at 0.
        countDown = 0;
        // Initial progress is the elapsed percentage, e.g. start2end 7200 and end_rest 1800 give
        // 5400 * 100 / 7200 = 75.
        pbProgress
                .setProgress((int) ((goodsDetail.start2end - goodsDetail.end_rest) * 100 / goodsDetail.start2end));
        // Splits end_rest into units, e.g. 90061 s gives day 1, hour 25 - 24 = 1, minute 61 / 60 =
        // 1 and second 1.
        second = goodsDetail.end_rest;
        day = second / 3600 / 24;
        hour = second / 3600 - day * 24;
        minute = (second % 3600) / 60;
        second = second % 60;
        showData();
    }

    /**
     * 显示时间数据
     */
    private void showData() {
        // When the tick count reaches remainingDuration, progress goes up by 1, capped at the
        // bar's max, and the count restarts.
        if (Helper.isNotNull(pbProgress) && remainingDuration == countDown) {
            countDown = 0;
            int max = pbProgress.getMax();
            int progress = pbProgress.getProgress() + 1;
            if (progress > max) {
                progress = max;
            }
            pbProgress.setProgress(progress);
        }
        if (Helper.isNotNull(tvCountDown)) {
            // Uses the format for the largest nonzero unit, e.g. 0d 0h 5m 3s uses the minute
            // format with 5 and 3.
            if (day > 0) {
                tvCountDown
                        .setText(App
                                .getInstance()
                                .getString(
                                        R.string.text_mall_goods_detail_countdown_day,
                                        day, hour, minute, second));
            } else if (hour > 0) {
                tvCountDown
                        .setText(App
                                .getInstance()
                                .getString(
                                        R.string.text_mall_goods_detail_countdown_hour,
                                        hour, minute, second));
            } else if (minute > 0) {
                tvCountDown
                        .setText(App
                                .getInstance()
                                .getString(
                                        R.string.text_mall_goods_detail_countdown_minute,
                                        minute, second));
            } else if (second > 0) {
                tvCountDown
                        .setText(App
                                .getInstance()
                                .getString(
                                        R.string.text_mall_goods_detail_countdown_second,
                                        second));
            } else {
                // At zero it hides the progress frame and fetches the product once. The visibility
                // test stops a second call, from onTick then onFinish, from fetching again.
                if (Helper.isNotNull(view)
                        && findView(R.id.fl_progress).getVisibility() == View.VISIBLE) {
                    findView(R.id.fl_progress).setVisibility(View.GONE);
                    // 请求网络
                    initGoods();
                }
            }
        }
    }

    /**
     * 这check商品详情规格信息返回的价格数量
     *
     * @param show_price
     * @param market_price
     * @param commission
     * @param show_number
     * @param showData
     */
    public void setChangedInfo(String show_price, String market_price,
                               String commission, int show_number, String showData) {
        // Updates the price and market price, and the commission only for distributor users with
        // is_distributor 1.
        setPrice(show_price + "");
        mMarketPriceTv.setText(App.getInstance().getString(R.string.money, market_price));
        User user = DaoSharedPreferences.getInstance().getUserInfo();
        if (Helper.isNotNull(user) && Helper.isNotNull(user.is_distributor)
                && 1 == user.is_distributor) {
            setCommission(commission);
        }
    }

    /**
     * 这check商品详情规格信息返回的价格数量
     *
     * @param show_price
     * @param market_price
     * @param show_number
     * @param showData
     */
    public void setChangedInfo(String show_price, String market_price,
                               int show_number, String showData) {
        // This overload formats the shop price with the plain money string instead of the styled
        // span of setPrice.
        mShopPriceTv.setText(App.getInstance().getString(R.string.money, show_price));
        mMarketPriceTv.setText(App.getInstance().getString(R.string.money, market_price));
    }

    private UmengCustomShareBoard.ShareStatus shareStatus = new UmengCustomShareBoard.ShareStatus() {

        // Each completed share creates a new UmengShareBiz and reports it with request(1); both
        // reply callbacks are empty.
        @Override
        public void shareComplete() {
            // 分享后台统计
            umengShareBiz = new UmengShareBiz(getApplicationContext(),
                    new UmengShareBiz.UmengShareListener() {
                        @Override
                        public void onResponeOk() {
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                        }
                    });

            umengShareBiz.request(1);
        }

    };

    /**
     * 显示商品规格选择框
     */
    public void showChooseDialog(boolean buy_visibility) {
        // The dialog is created once and reused. It receives the current product and its stored
        // showData, so mGoodsDetail must already be loaded.
        if (Helper.isNull(specificationsDialog)) { // 弹框需要的产品参数数据
            specificationsDialog = new ChooseSpecificationsDialog(this, selectValue, chooseInterface);
        }
        rlSelect.setVisibility(View.VISIBLE);
        specificationsDialog.showDialog(mGoodsDetail, buy_visibility, mGoodsDetail.showData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the cart request 17 with RESULT_OK closes this page.
        if (RESULT_OK == resultCode) {
            if (17 == requestCode) {
                finish();
            }
        }
    }

    /**
     * Shows the loading animation, then fetches the product and the cart count.
     */
    @Override
    protected void noNetReload() {
        // 显示加载数据滚动条
        startLoadAnim(rlContent, loadAnim);
        initGoods();
        initGetCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge on each return to this page, but only for logged-in users.
        if (App.getInstance().isLogined()) {
            // 初始化购物车
            initGetCart();
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticking, which would otherwise keep calling showData and possibly initGoods
        // after destruction.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
        }
        // Lets the banner release its views when the page is destroyed.
        mGoodsBanner.onRemoveAll();
    }

    // 滑动条
    public void setShowData(String showData) {
        // Splits a label built with SPLIT, where the first part is the prefix, e.g. prefix, SPLIT,
        // Red, SPLIT, L gives three parts in three views. Counts other than 2 to 4 parts only set
        // the dots and change no text.
        if (showData.indexOf(SPLIT) != -1) {
            String[] arrs = showData.split(SPLIT);
            setTextDian((TextView) findView(R.id.tv_category_showtwo));
            setTextDian((TextView) findView(R.id.tv_category_showthree));
            setTextDian((TextView) findView(R.id.tv_category_showfour));
            switch (arrs.length) {
                case 2:
                    findView(R.id.tv_category_showone).setVisibility(View.VISIBLE);
                    findView(R.id.tv_category_showtwo).setVisibility(View.VISIBLE);
                    ((TextView) findView(R.id.tv_category_showone))
                            .setText(arrs[0]);
                    ((TextView) findView(R.id.tv_category_showtwo))
                            .setText(arrs[1]);
                    break;
                case 3:
                    findView(R.id.tv_category_showone).setVisibility(View.VISIBLE);
                    findView(R.id.tv_category_showtwo).setVisibility(View.VISIBLE);
                    findView(R.id.tv_category_showthree).setVisibility(View.VISIBLE);
                    ((TextView) findView(R.id.tv_category_showone))
                            .setText(arrs[0]);
                    ((TextView) findView(R.id.tv_category_showtwo))
                            .setText(arrs[1]);
                    ((TextView) findView(R.id.tv_category_showthree))
                            .setText(arrs[2]);
                    break;
                case 4:
                    findView(R.id.tv_category_showone).setVisibility(View.VISIBLE);
                    findView(R.id.tv_category_showtwo).setVisibility(View.VISIBLE);
                    findView(R.id.tv_category_showthree).setVisibility(View.VISIBLE);
                    findView(R.id.tv_category_showfour).setVisibility(View.VISIBLE);
                    ((TextView) findView(R.id.tv_category_showone))
                            .setText(arrs[0]);
                    ((TextView) findView(R.id.tv_category_showtwo))
                            .setText(arrs[1]);
                    ((TextView) findView(R.id.tv_category_showthree))
                            .setText(arrs[2]);
                    ((TextView) findView(R.id.tv_category_showfour))
                            .setText(arrs[3]);
                    break;
            }

        }
    }

    // 关于商品名称是否过多处理
    public void setTextDian(TextView textview) {
        // Puts a 10 by 10 pixel dot before the text; the fixed bounds are needed because
        // setCompoundDrawables draws with the drawable's bounds.
        Drawable drawable = getResources().getDrawable(R.drawable.point_focused);
        drawable.setBounds(0, 0, 10, 10);
        textview.setCompoundDrawables(drawable, null, null, null);
    }
}
