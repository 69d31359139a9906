/*
 * Shows recommendation comments for one goods id in a pull-to-refresh RecyclerView, PAGE_COUNT per
 * page, through GetCommentsBiz. Requests are filtered by the comment_class of the
 * CommentNumBeanResp argument. Scroll-to-end loads the next page and pull-to-refresh reloads page
 * 1; both share page, isRequesting and isHasData with one lazily created callback. Page 1 replaces
 * the list, later pages append, and a page shorter than PAGE_COUNT ends paging. Tapping an image
 * flattens every loaded comment image into one list and opens BrowsePicturesActivity at the tapped
 * one.
 */
package com.calvera.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.RecommendInfo;
import com.calvera.bean.resp.CommentNumBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.mall.adapter.RecommendFragmentAdapter;
import com.calvera.mall.http.GetCommentsBiz;

import java.util.ArrayList;
import java.util.List;

/**
 *宝妈推荐
 */
public class GoodsDetailBabyRecommendFragment extends LoadFragment {

    /**
     * Used both as the requested page size and as the threshold for a short, final page.
     */
    private final static int PAGE_COUNT = 16;
    public static final String GOODS_DETAIL = "goods_detail";
    public static final String COMMENT_NUM = "comment_num";

    private ImageView loadAnim;
    private RecyclerView hslListview;
    private RecommendFragmentAdapter recommendFragmentAdapter;
    private String goodsId;
    private GetCommentsBiz getCommentsBiz;
    private CommentNumBeanResp commentNumBeanResp;
    private boolean isLoad;
    private boolean isHasData;
    private boolean isRequesting;
    private int page;
    /**
     * The adapter holds this same list, and the callbacks clear and extend it in place.
     */
    private List<RecommendInfo> beanResps;
    private RefreshRecyclerView refreshRecyclerView;
    private LinearLayoutManager layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_baby_recommeng);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            if (bundle.containsKey(GOODS_DETAIL)) {
                goodsId = bundle.getString(GOODS_DETAIL);
            }
            if (bundle.containsKey(COMMENT_NUM)) {
                commentNumBeanResp = bundle.getParcelable(COMMENT_NUM);
            }
        }
        // Defaults ensure the request never gets a null goods id or comment bean.
        if (Helper.isNull(goodsId)) {
            goodsId = "";
        }
        if (Helper.isNull(commentNumBeanResp)) {
            commentNumBeanResp = new CommentNumBeanResp();
        }
    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.hsl_listview);
        hslListview = refreshRecyclerView.getRefreshView();
        layout = new LinearLayoutManager(act);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        hslListview.setLayoutManager(layout);
        hslListview.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void reload() {
        page = 1;
        isHasData = true;
        isLoad = true;
        beanResps = new ArrayList<>();
        recommendFragmentAdapter = new RecommendFragmentAdapter(act, beanResps, selectImage);
        recommendFragmentAdapter.setHeaderViewShow(true);
        recommendFragmentAdapter.setFooterViewShow(true);
        hslListview.setAdapter(recommendFragmentAdapter);
        noNetReload();
    }

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            recommendFragmentAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            initRecommend();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // isRequesting blocks a second page request while one is in flight, and isHasData
            // blocks any request once the last page has arrived.
            if (isHasData && !isRequesting) {
                int lastVisibleItem = layout.findLastVisibleItemPosition();
                if (lastVisibleItem >= recommendFragmentAdapter.getItemCount() - 1) {
                    page++;
                    initRecommend();
                }
            }
        }
    };

    private void initRecommend() {
        if (Helper.isNull(getCommentsBiz)) {
            getCommentsBiz = new GetCommentsBiz(getActivity(), new GetCommentsBiz.OnGetPlanListListener() {
                @Override
                public void onResponeOk(List<RecommendInfo> commentsBiz) {
                    isRequesting = false;
                    // A page-1 response replaces the old rows, which covers both the first load
                    // and pull-to-refresh.
                    if (1 == page) {
                        beanResps.clear();
                    }
                    if (Helper.isNotNull(commentsBiz)) {
                        // Example: page 2 returning 7 comments, fewer than 16, hides the footer
                        // and stops paging.
                        if (PAGE_COUNT > commentsBiz.size()) {
                            isHasData = false;
                            recommendFragmentAdapter.setFooterViewShow(false);
                        }
                        beanResps.addAll(commentsBiz);
                    } else {
                        // A null list undoes the increment, stops paging and tells the user there
                        // is nothing more.
                        page--;
                        isHasData = false;
                        ToastUser.showToast(getString(R.string.text_mall_no_merchandise));
                    }
                    refreshRecyclerView.refreshOver();
                    recommendFragmentAdapter.notifyDataSetChanged();
                    if (isLoad) {
                        // Only the first response decides between the empty-state image and the
                        // list; later empty pages change nothing here.
                        if (beanResps.size() == 0) {
                            clearLoadAnimNoData(refreshRecyclerView, loadAnim, R.drawable.icon_zwxgpj);
                        } else {
                            clearLoadAnim(refreshRecyclerView, loadAnim);
                        }
                        isLoad = false;
                    }


                }

                @Override
                public void onResponeFail(String error, int errCode) {
                    isRequesting = false;
                    // A failed page 1 empties the list and notifies the adapter; a failed later
                    // page leaves the rows already loaded.
                    if (1 == page) {
                        beanResps.clear();
                        recommendFragmentAdapter.notifyDataSetChanged();
                    }
                    refreshRecyclerView.refreshOver();
                    // Moving page back one means the next scroll asks for the same page again.
                    page--;
                    if (isLoad) {
                        noDataLoadAnim(hslListview, loadAnim);
                    }
                }
            });
        }
        isRequesting = true;
        getCommentsBiz.request(goodsId, commentNumBeanResp.comment_class, page, PAGE_COUNT);
    }

    private RecommendFragmentAdapter.SelectImage selectImage = new RecommendFragmentAdapter.SelectImage() {
        @Override
        public void selectImage(int position, int parentPosition) {
            int count = 0;
            List<String> pics = new ArrayList<>();
            List<String> contents =new ArrayList<>();
            // pics and contents grow in step, one copy of the comment text per image, so index k
            // in both lists belongs to the same comment.
            for (int i = 0, size = beanResps.size(); i < size; i++) {
                RecommendInfo beanResp = beanResps.get(i);
                // A comment with no image list adds no pictures and is not counted toward the
                // offset.
                if (Helper.isNotNull(beanResp) && Helper.isNotNull(beanResp.img)) {
                    pics.addAll(beanResp.img);
                    int imgSize=beanResp.img.size();
                    // count adds up the images of every comment before the tapped comment.
                    if (parentPosition > i) {
                        count += imgSize;
                    }
                      for(int j=0;j<imgSize;j++){
                        contents.add(beanResp.content);
                      }
                }
            }
            // Example: comment 0 has 3 images and comment 1 has 2; with parentPosition 1 and
            // position 2, count becomes 5. The viewer treats this as 1-based and opens index 4,
            // the second image of comment 1.
            count += position;
            Intent intent = new Intent(act, BrowsePicturesActivity.class);
            // These casts hold because both lists are created as ArrayList above.
            intent.putStringArrayListExtra(BrowsePicturesActivity.PIC_IMG, (ArrayList<String>) pics);
            intent.putStringArrayListExtra(BrowsePicturesActivity.PIC_CONTENT, (ArrayList<String>) contents);
            intent.putExtra(BrowsePicturesActivity.POSITION, count);
            startActivity(intent);
        }
    };

    @Override
    protected void endAnim() {
        // Shows the same empty-state image used when the first load returns no comments.
        loadAnim.setImageResource(R.drawable.icon_zwxgpj);
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        initRecommend();
    }
}
