/*
 * Lists Seller entries for the id of a BusinessShopBeanResp in a pull-to-refresh RecyclerView, ten
 * per page, through GetShopListBiz. reload resets paging and the adapter, then noNetReload starts
 * the loading animation and asks for page 1. Scrolling to the last item asks for the next page,
 * and pull-to-refresh goes back to page 1. These triggers share page, isRequesting and isHasData
 * with a single response callback. A response for page 1 replaces the list, later pages append,
 * and a short page ends paging.
 */
package com.calvera.mall.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.resp.BusinessShopBeanResp;
import com.calvera.bean.resp.Seller;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.mall.adapter.BusinessDataAdapter;
import com.calvera.mall.http.GetShopListBiz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态加载商家店铺内容
 */
public class BusinessShopFragment extends LoadFragment {

    public static final String BUSINESS_CONTENT = "business_content";

    private BusinessDataAdapter businessAdapter;
    private RefreshRecyclerView refreshRecyclerView;
    private List<Seller> dataList;
    /**
     * Never null once getParams has run, because an empty bean stands in for a missing argument;
     * its id is sent with each request.
     */
    private BusinessShopBeanResp businessShopBeanResp;
    private GetShopListBiz mGetShopListBiz;
    private DisplayImageOptions mOptions;

    private ImageView loadAnim;
    /**
     * True until the first successful response, which clears the loading animation; a failure
     * while it is true shows the no-data animation instead.
     */
    private boolean isLoad;
    /**
     * Turns false once a page comes back short or null, which stops scroll-driven loads until a
     * refresh or reload resets it.
     */
    private boolean isHasData;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    /**
     * The 1-based page most recently asked for; a failure moves it back one so the next scroll
     * asks again.
     */
    private int page;
    /**
     * Set before each request and cleared in both callbacks, so scroll events cannot fire a second
     * request while one is in flight.
     */
    private boolean isRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_shop);
        initializationData();
    }


    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle) && bundle.containsKey(BUSINESS_CONTENT)) {
            businessShopBeanResp = (BusinessShopBeanResp) bundle.getSerializable(BUSINESS_CONTENT);
        }
        if (Helper.isNull(businessShopBeanResp))
            businessShopBeanResp = new BusinessShopBeanResp();
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        // One placeholder serves for loading, load failure and an empty URI.
        mOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
        setTop();
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // The adapter holds this same list, and the callbacks change it in place and then notify
        // the adapter.
        dataList = new ArrayList<>();
        businessAdapter = new BusinessDataAdapter(getActivity(), dataList,mOptions);
        businessAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(businessAdapter);
        noNetReload();
    }

    private void setTop() {
        manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData) {
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // Example: when the adapter reports 11 items, the last visible position reaching
                // 10 raises page and sends a request.
                if (!isRequesting && lastVisibleItem >= businessAdapter.getItemCount() - 1) {
                    page++;
                    initShopBiz();
                }
            }
        }
    };
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            businessAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initShopBiz();
        }
    };

    private void initShopBiz() {
        if (Helper.isNotNull(businessShopBeanResp)) {
            if (Helper.isNull(mGetShopListBiz)) {
                // The listener is created once and reads the page field when a response arrives,
                // not the page that was asked for.
                mGetShopListBiz = new GetShopListBiz(act, new GetShopListBiz.OnGetShopsListener() {
                    @Override
                    public void onResponeOk(List<Seller> shops) {
                        isRequesting = false;
                        if (isLoad) {
                            clearLoadAnim(refreshRecyclerView, loadAnim);
                            isLoad = false;
                        }
                        // A page-1 response replaces the old rows, which is how a pull-to-refresh
                        // shows fresh data.
                        if (1 == page) {
                            dataList.clear();
                        }
                        if (Helper.isNotNull(shops) && Helper.isNotNull(businessAdapter)) {
                            // Fewer than the 10 requested means the last page: page 3 returning 4
                            // sellers hides the footer and stops further loads.
                            if (10 > shops.size()) {
                                businessAdapter.setFooterViewShow(false);
                                isHasData = false;
                            }
                            dataList.addAll(shops);
                        } else {
                            // A null list undoes the increment, so page matches what is loaded,
                            // and paging stops.
                            page--;
                            isHasData = false;
                        }
                        refreshRecyclerView.refreshOver();
                        businessAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponeFail(String error, int errCode) {
                        isRequesting = false;
                        if (1 == page) {
                            dataList.clear();
                        }
                        // Example: a failed page 2 sets page back to 1, so the next scroll asks
                        // for page 2 again; a failed page 1 leaves page at 0, which the next
                        // scroll raises back to 1.
                        page--;
                        refreshRecyclerView.refreshOver();
                        businessAdapter.notifyDataSetChanged();
                        // isLoad stays true after this failure, so a later success still clears
                        // the animation.
                        if (isLoad) {
                            noDataLoadAnim(refreshRecyclerView, loadAnim);
                        }
                    }
                });
            }
            isRequesting = true;
            // The page size 10 here must match the 10 in the short-page check of onResponeOk.
            mGetShopListBiz.request(page, 10, businessShopBeanResp.id);
        }
    }


    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        initShopBiz();
    }
}
