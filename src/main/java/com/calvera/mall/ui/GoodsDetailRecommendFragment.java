/*
 * Shows a goods item's comments split into two filter tabs, all comments and comments with
 * pictures, each with a label and a count, plus a button that opens the order list. Each tab owns
 * one child comment-list fragment, created the first time the tab is selected. Switching tabs
 * hides the previous child and shows the chosen one inside R.id.frameLayout. getParams supplies
 * the goods id and the per-tab counts, initViews builds the per-tab view arrays, reload writes the
 * labels and counts, and setTextView performs the switch.
 */
package com.calvera.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.resp.CommentNumBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.order.ui.MyOrderActivity;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class GoodsDetailRecommendFragment extends LoadFragment {
    /**
     * The two tab constants double as indexes into contentTv, contentNumTv, allTotal and
     * commentNumBeanResps, so they must stay within 0..COUNT-1.
     */
    public static final int ALL_TOTAL = 0;//全部
    public static final int BLUEPRINT = 1;//有图

    private TextView[] contentTv;
    private TextView[] contentNumTv;
    private GoodsDetailBabyRecommendFragment[] allTotal;
    /**
     * Index of the tab currently shown. It starts at 0, matching the all-comments tab opened in
     * onCreate.
     */
    private int recommendTpye;
    private static final int COUNT = 2;
    private FragmentManager fragmentManager;
    private String goodsId;
    private ArrayList<CommentNumBeanResp> commentNumBeanResps;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_ubi:
                    Intent intent = new Intent(act, MyOrderActivity.class);
                    // Opens the order list with order type 0.
                    intent.putExtra("extra:order_type", 0);
                    act.startActivity(intent);
                    break;
                case R.id.fl_all_total:
                    setTextView(ALL_TOTAL);
                    break;
                case R.id.fl_blueprint:
                    setTextView(BLUEPRINT);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_listview_layout);
        initializationData();

        // The first tab is opened after initializationData because setTextView indexes the arrays
        // that initViews builds.
        setTextView(ALL_TOTAL);
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            if (bundle.containsKey("goods_detail")) {
                // Under this key the argument holds the goods id as a string.
                goodsId = bundle.getString("goods_detail");
            }
            if (bundle.containsKey("comment_num")) {
                commentNumBeanResps = bundle.getParcelableArrayList("comment_num");
            }
        }
        // Missing arguments become an empty id and an empty count list, so later code never sees
        // null for either.
        if (Helper.isNull(goodsId)) {
            goodsId = "";
        }
        if (Helper.isNull(commentNumBeanResps)) {
            commentNumBeanResps = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        contentTv = new TextView[COUNT];
        contentTv[ALL_TOTAL] = (TextView) findView(R.id.tv_all_total);
        contentTv[BLUEPRINT] = (TextView) findView(R.id.tv_blueprint);

        contentNumTv = new TextView[COUNT];
        contentNumTv[ALL_TOTAL] = (TextView) findView(R.id.tv_all_total_num);
        contentNumTv[BLUEPRINT] = (TextView) findView(R.id.tv_blueprint_num);

        allTotal = new GoodsDetailBabyRecommendFragment[COUNT];

        findViewById(R.id.fl_all_total).setOnClickListener(onClickListener);
        findViewById(R.id.fl_blueprint).setOnClickListener(onClickListener);
        findViewById(R.id.get_ubi).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        if (Helper.isNotNull(commentNumBeanResps)) {
            int size = commentNumBeanResps.size();
            // Entry i labels tab i. With only one entry, e.g. {name "All", num 12}, the first tab
            // shows "All" and "(12)" and the second keeps its layout text.
            for (int i = 0; i < COUNT; i++) {
                if (size > i) {
                    CommentNumBeanResp commentNumBeanResp = commentNumBeanResps.get(i);
                    if (Helper.isNotNull(commentNumBeanResp)) {
                        contentTv[i].setText(commentNumBeanResp.name);
                        contentNumTv[i].setText("(" + commentNumBeanResp.num + ")");
                    }
                }
            }
        }
    }


    /**
     * Highlights the selected tab with the price colour and dims the other, then swaps child
     * fragments in one transaction. The previous child is hidden before recommendTpye changes, and
     * the new tab's child is created and added on first use. Children are kept, not replaced, so
     * switching back shows the same instance. commitAllowingStateLoss lets the switch commit even
     * after the state has been saved.
     */
    public void setTextView(int type) {
        for (int i = 0; i < COUNT; i++) {
            if (type == i) {
                contentTv[i].setTextColor(getResources().getColor(R.color.text_mall_price));
                contentNumTv[i].setTextColor(getResources().getColor(R.color.text_mall_price));
            } else {
                contentTv[i].setTextColor(getResources().getColor(R.color.text_comment_bg));
                contentNumTv[i].setTextColor(getResources().getColor(R.color.text_comment_bg));
            }
        }

        if (Helper.isNull(fragmentManager)) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On the first call allTotal[0] is still null, so nothing is hidden.
        if (Helper.isNotNull(allTotal[recommendTpye])) {
            transaction.hide(allTotal[recommendTpye]);
        }
        recommendTpye = type;

        if (Helper.isNull(allTotal[recommendTpye])) {
            allTotal[recommendTpye] = new GoodsDetailBabyRecommendFragment();
            Bundle bundle = new Bundle();
            bundle.putString("goods_detail", goodsId);

            // The child gets this tab's count entry only when the list has one at that index;
            // otherwise it receives just the goods id.
            if (Helper.isNotNull(commentNumBeanResps) && recommendTpye < commentNumBeanResps.size()) {
                bundle.putParcelable("comment_num", commentNumBeanResps.get(recommendTpye));
            }
            allTotal[recommendTpye].setArguments(bundle);
            transaction.add(R.id.frameLayout, allTotal[recommendTpye]);
        }

        transaction.show(allTotal[recommendTpye]);
        transaction.commitAllowingStateLoss();
    }

}
