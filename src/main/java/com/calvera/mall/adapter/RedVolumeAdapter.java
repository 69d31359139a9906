/*
 * Shows a row of full-reduction vouchers, each with its name and content text, and lets the user
 * claim one. Claimable vouchers get one of three colored backgrounds, which is remembered on the
 * bean once chosen. Claimed vouchers get a claimed background and no click handler. A click sends
 * a GetBusinessRedBiz request for the voucher's type_id. On success, or on a failure with code
 * 200, the owner gets the row position and the constructor's coordinate through GetRedInterface.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.resp.BounsListBeanResp;
import com.calvera.bean.resp.SubmitRefundBeanResp;
import com.calvera.common.SuccRedToast;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.http.GetBusinessRedBiz;

import java.util.List;

/**
 * 满制卷
 */
public class RedVolumeAdapter extends HeadAdapter {
    private Activity act;
    private List<BounsListBeanResp> dataList;
    /**
     * Scratch reference to the bean being bound, overwritten on every bind; click handlers capture
     * their own bean instead.
     */
    private BounsListBeanResp bounsListBeanResp;
    private int[] bgInt;
    // 循环背景
    private int count;
    private static final int BG_COUNT = 3;
    // 布局宽高
    private LinearLayout.LayoutParams layoutParams, layoutParamsLast;
    private GetRedInterface getRedInterface;
    /**
     * Set at construction and passed back unchanged with every reported claim result.
     */
    private int coordinate;

    public RedVolumeAdapter(Activity act, List<BounsListBeanResp> dataList, GetRedInterface getRedInterface, int coordinate) {
        super();
        this.act = act;
        this.dataList = dataList;
        this.count = 0;
        this.bgInt = new int[BG_COUNT];
        this.bgInt[0] = R.drawable.icon_hongsejuan;
        this.bgInt[1] = R.drawable.icon_huagnsejuan;
        this.bgInt[2] = R.drawable.icon_lansejuan;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every row but the last uses this 9 dp right margin; layoutParamsLast has none.
        layoutParams.rightMargin = ResourceHelper.Dp2Px(act, 9f);
        layoutParamsLast = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getRedInterface = getRedInterface;
        this.coordinate = coordinate;
    }

    @Override
    public int getCount() {
        // Requires dataList to be non-null, since size() is called without a check.
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView = null;
        // Only view type 0 gets a holder, inflated from item_red_volume; any other type returns
        // null.
        switch (viewType) {
            case 0:
                convertView = ResourceHelper.loadLayout(act, R.layout.item_red_volume, parent, false);
                holder = new ViewItemHolder(convertView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips positions past the list, e.g. position 4 when there are 4 vouchers.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder viewHolder = (ViewItemHolder) holder;
            bounsListBeanResp = dataList.get(position);
            if (Helper.isNotNull(bounsListBeanResp)) {
                // A can_receive of 1 means claimable; any other value shows the claimed
                // background.
                if (1 == bounsListBeanResp.can_receive) {
                    viewHolder.llCoupons.setOnClickListener(new MyOnClick(position, bounsListBeanResp));
                    // 设置背景
                    bounsListBeanResp.position = -1 == bounsListBeanResp.position ? count : bounsListBeanResp.position;
                    // Requires the bean's position to be -1 or 0..2 on arrival, since it indexes
                    // the three-entry bgInt.
                    viewHolder.llCoupons.setBackgroundResource(bgInt[bounsListBeanResp.position]);
                    // count advances on every claimable bind, even for beans that already had a
                    // color, and wraps to stay within 0..2.
                    if (BG_COUNT <= ++count) {
                        count = 0;
                    }
                } else {/** 已领取*/
                    // The listener is cleared because a recycled view may still carry the handler
                    // from a claimable row.
                    viewHolder.llCoupons.setOnClickListener(null);
                    viewHolder.llCoupons.setBackgroundResource(R.drawable.icon_yilingqu);
                }
                // 内容
                viewHolder.llContent.setLayoutParams((position + 1) == getCount() ? layoutParamsLast : layoutParams);
                viewHolder.tvCoupons.setText(bounsListBeanResp.content);
                // content goes to tv_coupons and name goes to tv_mall_coupons.
                viewHolder.mallCoupons.setText(bounsListBeanResp.name);
            }
        }
    }

    /**
     * Captures the row's position and bean at bind time, so the click acts on that row regardless
     * of later binds.
     */
    class MyOnClick implements View.OnClickListener {
        private int position;
        private BounsListBeanResp beanResp;

        public MyOnClick(int position, BounsListBeanResp beanResp) {
            this.position = position;
            this.beanResp = beanResp;
        }

        @Override
        public void onClick(View v) {
            // Does nothing unless App.getInstance().isLoginedNotLogin() returns true.
            if (App.getInstance().isLoginedNotLogin() && Helper.isNotNull(beanResp)) {
                // The anonymous listener closes over position and coordinate, so the reported
                // result matches the tapped row.
                new GetBusinessRedBiz(act, new GetBusinessRedBiz.GetBusinessRedListener() {

                    @Override
                    public void onResponeOk(SubmitRefundBeanResp bean) {
                        // A null bean on success shows no toast and reports nothing.
                        if (Helper.isNotNull(bean)) {
                            SuccRedToast.showSucc();
                            if (Helper.isNotNull(getRedInterface)) {
                                getRedInterface.getRedSucc(position,coordinate);
                            }
                        }
                    }

                    @Override
                    public void onResponeFail(String errorMsg, int errorCode) {
                        // The server's message is shown for every failure, whatever the code.
                        ToastUser.showToast(errorMsg);
                        // A refusal the server answered (HTTP 200, e.g. claimed already) also calls
                        // getRedSucc; a network or HTTP error leaves the voucher claimable.
                        if (Helper.isNotNull(getRedInterface) && 200 == errorCode) {
                            getRedInterface.getRedSucc(position,coordinate);
                        }
                    }
                }).request(beanResp.type_id);
            }
        }
    }

    /**
     * 自己的holder类
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {
        public TextView mallCoupons, tvCoupons;
        /**
         * The clickable, colored area; the cast requires ll_coupons in the layout to be a
         * RelativeLayout.
         */
        public RelativeLayout llCoupons;
        public LinearLayout llContent;

        public ViewItemHolder(View itemView) {
            super(itemView);
            mallCoupons = (TextView) itemView.findViewById(R.id.tv_mall_coupons);
            llCoupons = (RelativeLayout) itemView.findViewById(R.id.ll_coupons);
            tvCoupons = (TextView) itemView.findViewById(R.id.tv_coupons);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * 领取请求结束后的接口回调
     */
    public interface GetRedInterface {
        /**
         * Receives the tapped row's position and the adapter's coordinate.
         */
        void getRedSucc(int position, int coordinate);
    }
}
