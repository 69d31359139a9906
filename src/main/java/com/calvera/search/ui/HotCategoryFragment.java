/*
 * Shows goods search results in a two-column grid, filtered by a search key or a category id from
 * the fragment arguments, with popularity, sales and price sort tabs. reload() builds the icons,
 * grid and adapter and sends the first request. Every later request sets the page and sort fields
 * and then calls initGoods. These requests come from scrolling to the end, pull to refresh, a tab
 * tap or a retry without network. initGoods reuses one GetGoodsSearchBiz, whose listener merges
 * responses into dataList. The paging fields page, isHasData and isRequesting are shared between
 * the scroll listener and that callback.
 */
package com.calvera.search.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.bean.resp.SearchBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.mall.adapter.ShopSaleSearchResultAdapter;
import com.calvera.search.http.GetGoodsSearchBiz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门类别
 */
public class HotCategoryFragment extends LoadFragment {

    public final static String SEARCH_KEY = "search_key";
    /**
     * The value stored under this key is read into categoryId and sent as the category filter.
     */
    public final static String COUNTRY_NAME = "country_name";

    private GetGoodsSearchBiz getGoodsSearchBiz;

    /**
     * Grid column count; goods cells take one column and other view types take all COUNT.
     */
    private final static int COUNT = 2;
    private String categoryId, searchSort, searchKey, searchOrder;

    /**
     * page is 1-based and is stepped back when a response fails or has no goods, so it names the
     * last page actually loaded.
     */
    private int page, type, typePrice;
    /**
     * The TYPE_PRICE_* values are also indexes into drawables for the price icon.
     */
    private final static int TYPE_PRICE_CONSTANT = 0;
    private final static int TYPE_PRICE_RISE = 1;
    private final static int TYPE_PRICE_DROP = 2;
    /**
     * The sort-tab ids share numbers with the price-direction constants but live in the separate
     * field type.
     */
    private final static int TYPE_POPULARITY = 1;
    private final static int TYPE_SALES = 2;
    private final static int TYPE_PRICE = 3;

    /**
     * isSlidingTop asks the next success to scroll to the top, isLoad marks that the first-load
     * animation is still shown, isHasData allows more pages, and isRequesting blocks duplicate
     * paging requests.
     */
    private boolean isSlidingTop, isLoad, isHasData, isRequesting;

    private List<GoodsBeanResp> dataList;
    private Drawable[] drawables;
    /**
     * all holds the localized "all" label; when conditionsSelected equals it, nothing is appended
     * to the search key.
     */
    private String all, conditionsSelected;

    private RelativeLayout rlPrice;
    private TextView tvPopularity, tvSales, tvPrice;
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private ShopSaleSearchResultAdapter merchandiseDataAdapter;
    private GridLayoutManager manager;
    private View rlSelect;
    private FrameLayout flSearch;
    private ImageView loadAnim;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hot_more);
        initializationData();
    }

    @Override
    protected void initViews() {
        flSearch = (FrameLayout) findView(R.id.fl_search);
        rlSelect = findView(R.id.rl_select);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        tvPopularity = (TextView) findView(R.id.tv_popularity);
        tvSales = (TextView) findView(R.id.tv_sales);
        tvPrice = (TextView) findView(R.id.tv_price);
        rlPrice = (RelativeLayout) findView(R.id.rl_price);

        tvPopularity.setOnClickListener(onClickListener);
        tvSales.setOnClickListener(onClickListener);
        rlPrice.setOnClickListener(onClickListener);
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        // Empty defaults let initGoods test for emptiness; with neither argument present,
        // initGoods sends no search.
        categoryId = "";
        searchKey = "";

        if (Helper.isNotNull(bundle)) {
            if (bundle.containsKey(COUNTRY_NAME)) {
                categoryId = bundle.getString(COUNTRY_NAME);
            }
            if (bundle.containsKey(SEARCH_KEY)) {
                searchKey = bundle.getString(SEARCH_KEY);
            }
        }
    }

    @Override
    protected void reload() {
        // The filter row stays hidden in this screen.
        rlSelect.setVisibility(View.GONE);
        all = getString(R.string.all);
        conditionsSelected = all;

        // Indexes 0 to 2 are the price icons chosen by typePrice; index 3 is the underline under
        // the active popularity or sales tab.
        drawables = new Drawable[4];
        drawables[0] = getResources().getDrawable(R.drawable.icon_jiagemoren);
        drawables[1] = getResources().getDrawable(R.drawable.icon_jiagedigao);
        drawables[2] = getResources().getDrawable(R.drawable.icon_jiagegaodi);
        drawables[3] = getResources().getDrawable(R.drawable.bg_dotted_line);
        // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds, and
        // without them it would not show.
        drawables[0].setBounds(0, 0, drawables[0].getMinimumWidth(), drawables[0].getMinimumHeight());
        drawables[1].setBounds(0, 0, drawables[1].getMinimumWidth(), drawables[1].getMinimumHeight());
        drawables[2].setBounds(0, 0, drawables[2].getMinimumWidth(), drawables[2].getMinimumHeight());
        drawables[3].setBounds(0, 0, drawables[3].getMinimumWidth(), drawables[3].getMinimumHeight());

        type = TYPE_POPULARITY;
        typePrice = TYPE_PRICE_CONSTANT;

        // isLoad lets the first response clear the load animation, and isSlidingTop brings the
        // list to the top after it.
        isLoad = true;
        isSlidingTop = true;
        page = 1;
        // Must run before setAdapter below, since setHeaderView is what assigns recyclerView.
        setHeaderView();
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).build();

        dataList = new ArrayList<>();
        merchandiseDataAdapter = new ShopSaleSearchResultAdapter(act, dataList, mOptions);
        merchandiseDataAdapter.setHeaderViewShow(true);
        merchandiseDataAdapter.setFooterViewShow(true);

        recyclerView.setAdapter(merchandiseDataAdapter);
        isHasData = true;

        startLoadAnim(refreshRecyclerView, loadAnim);
        // First request uses sort "1", order "0" and page 1, matching the popularity tab set in
        // type above.
        setSearch("1", "0", 1);
    }

    private void setHeaderView() {
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new GridLayoutManager(act, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private void initGoods() {
        if (Helper.isNull(getGoodsSearchBiz)) {
            // Built once; the listener reads page, dataList and the flags at callback time, so
            // callers set them before the search call.
            getGoodsSearchBiz = new GetGoodsSearchBiz(act, new GetGoodsSearchBiz.GetGoodsSearchListener() {
                @Override
                public void onSuccess(SearchBeanResp searchBeanResp) {
                    isRequesting = false;
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list, for a refresh or sort change, instead of
                    // appending.
                    if (1 == page) {
                        dataList.clear();
                    }
                    if (Helper.isNotNull(searchBeanResp) && Helper.isNotNull(searchBeanResp.goods)) {
                        // A short page ends paging: a page of 10 goods sets isHasData false and
                        // hides the footer, so scrolling asks for nothing more, while exactly 16
                        // keeps paging.
                        if (16 > searchBeanResp.goods.size()) {
                            isHasData = false;
                            merchandiseDataAdapter.setFooterViewShow(false);
                        }
                        dataList.addAll(searchBeanResp.goods);
                    } else {
                        // No response or no goods list: the page counter goes back to the last
                        // page loaded.
                        page--;
                        isHasData = false;
                    }

                    refreshRecyclerView.refreshOver();
                    merchandiseDataAdapter.notifyDataSetChanged();

                    // Scrolls to the top once after the first load or a tab change.
                    if (isSlidingTop) {
                        isSlidingTop = false;
                        recyclerView.smoothScrollToPosition(0);
                    }
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    // Clearing isRequesting lets a later scroll retry; if page 3 fails, page drops
                    // to 2 and the next scroll asks for 3 again.
                    isRequesting = false;
                    if (1 == page) {
                        dataList.clear();
                    }
                    page--;
                    refreshRecyclerView.refreshOver();

                    // Only a failed first load switches to the no-data animation; later failures
                    // just end the refresh.
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }

        // A search key takes precedence over a category id.
        if (Helper.isNotNull(searchKey) && !searchKey.equals("")) {
            // With key "shoes" and the "all" condition the key is sent as is; otherwise it becomes
            // "shoes" plus a space and the condition.
            String key_str = conditionsSelected.equals(all) ? searchKey : searchKey + " " + conditionsSelected;
            getGoodsSearchBiz.search(key_str, page, searchSort, searchOrder);
        } else if (Helper.isNotNull(categoryId) && !categoryId.equals("")) {
            // A category search sends a single space as the key, or two spaces followed by the
            // condition.
            String key_str = conditionsSelected.equals(all) ? " " : "  "+conditionsSelected;
            getGoodsSearchBiz.search(key_str, page, searchSort, searchOrder, categoryId);
        }
    }


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // When the last visible position reaches the final adapter item, the next page is
            // requested. For example, with 34 items, position 33 triggers it. Setting isRequesting
            // first keeps further scroll events from sending the same page again.
            if (isHasData && !isRequesting) {
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                if (lastVisibleItem >= merchandiseDataAdapter.getItemCount() - 1) {
                    isRequesting = true;
                    page++;
                    initGoods();
                }
            }
        }
    };

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (Helper.isNotNull(merchandiseDataAdapter)) {
                // View type 0 fills one of the COUNT columns and any other type fills the whole
                // row; before reload creates the adapter, every cell gets one column.
                int type = merchandiseDataAdapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 1;
                    default:
                        return COUNT;
                }
            } else return 1;
        }
    };

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull to refresh restarts at page 1 under the current sort and turns paging back on.
            merchandiseDataAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initGoods();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_popularity:
                    setBtnShow(TYPE_POPULARITY);
                    break;
                case R.id.tv_sales:
                    setBtnShow(TYPE_SALES);
                    break;
                case R.id.rl_price:
                    setBtnShow(TYPE_PRICE);
                    break;
            }
        }
    };

    /**
     * Each tap turns paging and scroll-to-top back on. Choosing another tab recolors the tabs and
     * requests page 1 under that sort. Tapping the price tab again toggles direction, and tapping
     * popularity or sales again does nothing more.
     */
    private void setBtnShow(int type) {
        merchandiseDataAdapter.setFooterViewShow(true);
        isHasData = true;
        isSlidingTop = true;
        if (this.type != type) {
            this.type = type;
            switch (type) {
                case TYPE_POPULARITY:
                    // Leaving price resets its direction, so returning to the price tab always
                    // starts with the drop icon.
                    typePrice = TYPE_PRICE_CONSTANT;
                    setShow(R.color.text_mall_price, drawables[3], R.color.text_daily_hot,
                            null, R.color.text_daily_hot, drawables[typePrice], View.GONE, "1", "0", 1);
                    break;
                case TYPE_SALES:
                    typePrice = TYPE_PRICE_CONSTANT;
                    setShow(R.color.text_daily_hot, null, R.color.text_mall_price,
                            drawables[3], R.color.text_daily_hot, drawables[typePrice], View.GONE, "2", "0", 1);
                    break;
                case TYPE_PRICE:
                    if (typePrice == TYPE_PRICE_CONSTANT) {
                        // First entry to price uses the drop direction, sent as sort "3" with
                        // order "0".
                        typePrice = TYPE_PRICE_DROP;
                    }
                    setShow(R.color.text_daily_hot, null, R.color.text_daily_hot,
                            null, R.color.text_mall_price, drawables[typePrice], View.VISIBLE, "3", typePrice == TYPE_PRICE_RISE ? "1" : "0", 1);
                    break;
            }
        } else {
            if (TYPE_PRICE == type) {
                // CONSTANT or RISE both become DROP, and DROP becomes RISE; RISE is sent as order
                // "1", any other direction as "0".
                if (typePrice == TYPE_PRICE_CONSTANT) {
                    typePrice = TYPE_PRICE_DROP;
                } else if (typePrice == TYPE_PRICE_RISE) {
                    typePrice = TYPE_PRICE_DROP;
                } else {
                    typePrice = TYPE_PRICE_RISE;
                }
                tvPrice.setCompoundDrawables(null, null, drawables[typePrice], null);
                setSearch("3", typePrice == TYPE_PRICE_RISE ? "1" : "0", 1);
            }
        }
    }

    /**
     * Sets each tab's text colour and icon, with underlines below popularity and sales and the
     * arrow right of price. It then sends the search with the given sort, order and page.
     */
    private void setShow(int popilarityID, Drawable popilartyDrawable, int salesID, Drawable salesDrawable,
                         int priceID, Drawable priceDrawable, int priceVisibility, String sort,String order, int page) {
        tvPopularity.setTextColor(getResources().getColor(popilarityID));
        tvSales.setTextColor(getResources().getColor(salesID));
        tvPrice.setTextColor(getResources().getColor(priceID));
        tvPopularity.setCompoundDrawables(null, null, null, popilartyDrawable);
        tvSales.setCompoundDrawables(null, null, null, salesDrawable);
        tvPrice.setCompoundDrawables(null, null, priceDrawable, null);

        setSearch(sort, order, page);
    }

    /**
     * These fields must be set before initGoods, which reads them when building the request.
     */
    private void setSearch(String sort, String order, int page) {
        searchSort = sort;
        searchOrder = order;
        this.page = page;
        initGoods();
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        page = 1;
        initGoods();
    }
}
