/*
 * Shows a row of bonus entries as tappable coupon labels and lets the user claim one. Claimable
 * entries get one of three colored backgrounds, which is fixed on the bean the first time it is
 * bound. Entries already claimed get a grey background and no click handler. A click sends a
 * GetBusinessRedBiz request for the entry's type_id, and when it ends, with success or failure,
 * the owner is told the row position through RedInterface.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.resp.BounsBeanResp;
import com.calvera.bean.resp.SubmitRefundBeanResp;
import com.calvera.common.SuccRedToast;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.http.GetBusinessRedBiz;

import java.util.List;

/**
 * 红我所有
 *
 */
public class RedGoodsAdapter extends HeadAdapter {
    private Activity act;
    private List<BounsBeanResp> dataList;
    /**
     * Scratch reference to the bean being bound, overwritten on every bind, so click handlers keep
     * their own bean rather than reading this.
     */
    private BounsBeanResp bounsListBeanResp;
    /**
     * Three claimable backgrounds, indexed by the position value stored on each bean.
     */
    private int[] bgInt;
    // 循环背景
    private int count;
    private static final int BG_COUNT = 3;
    // 布局宽高
    private LinearLayout.LayoutParams layoutParams, layoutParamsLast;

    /**
     * Told after each claim request ends; when null, nothing is reported.
     */
    private RedInterface redInterface;

    public RedGoodsAdapter(Activity act, List<BounsBeanResp> dataList, RedInterface redInterface) {
        super();
        this.act = act;
        this.dataList = dataList;
        this.redInterface = redInterface;
        this.count = 0;
        this.bgInt = new int[BG_COUNT];
        this.bgInt[0] = R.drawable.icon_hongse;
        this.bgInt[1] = R.drawable.icon_huangse;
        this.bgInt[2] = R.drawable.icon_lanse;
        // Every row but the last gets these params with a 9 dp right margin; the last row gets
        // layoutParamsLast, which has no margin.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResourceHelper.Dp2Px(act, 9f);
        layoutParamsLast = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // Requires dataList to be non-null, since size() is called without a check.
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets a holder, inflated from item_red_goods; any other type returns
        // null.
        RecyclerView.ViewHolder holder = null;
        View convertView = null;
        switch (viewType) {
            case 0:
                convertView = ResourceHelper.loadLayout(act, R.layout.item_red_goods, parent, false);
                holder = new ViewItemHolder(convertView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips positions past the list, e.g. position 5 when there are 5 entries.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder viewHolder = (ViewItemHolder) holder;
            bounsListBeanResp = dataList.get(position);
            if (Helper.isNotNull(bounsListBeanResp)) {
                // A can_receive of 1 means claimable; any other value shows the claimed look.
                if (1 == bounsListBeanResp.can_receive) {
                    viewHolder.tvCoupons.setOnClickListener(new MyOnClick(bounsListBeanResp, position));
                    // 设置背景
                    bounsListBeanResp.position = -1 == bounsListBeanResp.position ? count : bounsListBeanResp.position;
                    // Requires the bean's position to arrive as -1 or 0..2, since it indexes the
                    // three-entry bgInt.
                    viewHolder.tvCoupons.setBackgroundResource(bgInt[bounsListBeanResp.position]);
                    // count advances on every claimable bind, even when the bean already had a
                    // color, and wraps so it stays within 0..BG_COUNT-1.
                    if (BG_COUNT <= ++count) {
                        count = 0;
                    }
                } else {/** 已领取*/
                    // The listener is cleared because a recycled view may still hold the handler
                    // from a claimable row.
                    viewHolder.tvCoupons.setOnClickListener(null);
                    viewHolder.tvCoupons.setBackgroundResource(R.drawable.icon_huise);
                }
                // 内容
                viewHolder.llContent.setLayoutParams((position + 1) == getCount() ? layoutParamsLast : layoutParams);
                viewHolder.tvCoupons.setText(bounsListBeanResp.content);
            }
        }
    }

    /**
     * Captures the bean and position of the row it is attached to, so a later click acts on that
     * row after the shared bean field has moved on.
     */
    class MyOnClick implements View.OnClickListener {
        private BounsBeanResp beanResp;
        private int position;

        public MyOnClick(BounsBeanResp bounsListBeanResp, int position) {
            super();
            this.beanResp = bounsListBeanResp;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Does nothing unless App.getInstance().isLoginedNotLogin() returns true.
            if (App.getInstance().isLoginedNotLogin() && Helper.isNotNull(beanResp)) {
                initBusinessRed(position, beanResp.type_id);
            }
        }
    }

    /**
     * 获取红我所有
     */
    private void initBusinessRed(final int position, String type_id) {
        // The listener closes over position, so the result is reported for the tapped row.
        new GetBusinessRedBiz(act, new GetBusinessRedBiz.GetBusinessRedListener() {
            @Override
            public void onResponeOk(SubmitRefundBeanResp bean) {
                // A null bean on success shows no toast and reports nothing.
                if (Helper.isNotNull(bean)) {
                    SuccRedToast.showSucc();
                    if (Helper.isNotNull(redInterface)) {
                        redInterface.redSucc(position);
                    }
                }
            }

            @Override
            public void onResponeFail(String errorMsg, int errorCode) {
                ToastUser.showToast(errorMsg);
                // On failure the position is reported whenever the interface is set, after the
                // server message is shown.
                if (Helper.isNotNull(redInterface)) {
                    redInterface.redSucc(position);
                }
            }
        }).request(type_id);
    }

    /**
     * 自己的holder类
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {
        public TextView tvCoupons;
        public LinearLayout llContent;

        public ViewItemHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding needs no lookups.
            tvCoupons = (TextView) itemView.findViewById(R.id.tv_coupons);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * 领取请求结束后的接口回调
     */
    public interface RedInterface {
        /**
         * Receives the adapter position of the row whose claim request ended.
         */
        void redSucc(int position);
    }
}
