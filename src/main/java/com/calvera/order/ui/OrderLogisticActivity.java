/*
 * Shows shipment tracking for one order. The order id and a title flag come from the intent, and
 * GetLogisticsBiz fetches the tracking data. The carrier logo, name and waybill number fill a list
 * header, and the tracking entries fill the rows below it. Until a logo arrives, the header shows
 * a "no logistics" text instead of the icon.
 */
package com.calvera.order.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.Logistics;
import com.calvera.bean.LogisticsItem;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.order.adapter.OrderLogisticAdapter;
import com.calvera.order.http.GetLogisticsBiz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流
 */
public class OrderLogisticActivity extends LoadActivity {

    /**
     * Intent extra key for the boolean that selects the screen title.
     */
    public static String ORDER_LOGISTIC = "order_logistic";

    /**
     * List of tracking entries, with the carrier header attached above the rows.
     */
    private ListView dailyTen;
    /**加载动画*/
    private ImageView loadAnim;
    private List<LogisticsItem> dataList;
    private OrderLogisticAdapter adapter;
    /**
     * Holds the header's views so the response callback can fill them.
     */
    private TopView topView;
    /**订单id*/
    private String orderId;
    /**
     * True shows text_detail_order_status as the title; false shows post_msg.
     */
    private boolean flag;
    /**业务*/
    private GetLogisticsBiz mGetLogisticsBiz;

    private DisplayImageOptions mDisplayImageOptions;

    private  View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_back:
                    doBack(-1,null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_logistic_activity);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Defaults used when the intent lacks the extras: an empty order id and the post_msg
        // title.
        orderId = "";
        flag = false;
        if (Helper.isNotNull(intent)){
            if (intent.hasExtra("extra:order_info")){
                orderId = intent.getStringExtra("extra:order_info");
            }
            if (intent.hasExtra(ORDER_LOGISTIC)){
                flag = intent.getBooleanExtra(ORDER_LOGISTIC,false);
            }
        }
    }

    @Override
    protected void initViews() {
        dailyTen = (ListView) findView(R.id.lv_daily_ten);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText(flag?R.string.text_detail_order_status:R.string.post_msg);

        // The header comes from its own layout and is added as not selectable, so tapping it does
        // nothing.
        View listTopView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.order_logistic_list_top);

        topView = new TopView();
        topView.tvTitle = (TextView) listTopView.findViewById(R.id.tv_title);
        topView.tvNumber = (TextView) listTopView.findViewById(R.id.tv_number);
        topView.ivIcon = (ImageView) listTopView.findViewById(R.id.iv_icon);
        topView.tvNoLogistic = (TextView) listTopView.findViewById(R.id.tv_no_logistic);

        // Starting state until a response arrives: the no-logistics text is shown and the icon is
        // hidden.
        topView.tvNoLogistic.setVisibility(View.VISIBLE);
        topView.ivIcon.setVisibility(View.GONE);

        dailyTen.addHeaderView(listTopView, null, false);
    }

    @Override
    protected void reload() {
        startLoadAnim(dailyTen,loadAnim);

        // The default image is shown while loading, on failure and for an empty URL; the logo is
        // decoded as RGB_565 and drawn with rounded corners of radius 8.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        // Each reload starts with an empty list bound to a new adapter.
        dataList = new ArrayList<LogisticsItem>();
        adapter = new OrderLogisticAdapter(getApplicationContext(),dataList);
        dailyTen.setAdapter(adapter);
        initBiz();
    }

    private void initBiz() {
        // The logistics request object is created once and reused by noNetReload.
        if (Helper.isNull(mGetLogisticsBiz)){
            mGetLogisticsBiz = new GetLogisticsBiz(this, new GetLogisticsBiz.OnGetLogisticsListener() {
                @Override
                public void onResponeOk(Logistics logistics) {
                    // A null response skips both the header and the list, but loading is still
                    // cleared below.
                    if (Helper.isNotNull(logistics)){
                        if (Helper.isNotNull(topView)){
                            //隐藏物流icon
                            if (Helper.isEmpty(logistics.shipping_logo)){
                                topView.tvNoLogistic.setVisibility(View.VISIBLE);
                                topView.ivIcon.setVisibility(View.GONE);
                            }else{
                                topView.tvNoLogistic.setVisibility(View.GONE);
                                topView.ivIcon.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(logistics.shipping_logo, topView.ivIcon, mDisplayImageOptions);
                            }
                            // Fallback strings are used when the carrier name or waybill number is
                            // empty.
                            topView.tvTitle.setText(Helper.isEmpty(logistics.shipping_name)?getString(R.string.text_no_yes):logistics.shipping_name);
                            topView.tvNumber.setText(getString(R.string.text_waybill_number, Helper.isEmpty(logistics.invoice_no) ? getString(R.string.text_no_data) : logistics.invoice_no));
                        }
                        if (Helper.isNotNull(logistics.content)){
                            // Tracking entries are appended to the adapter's list and the rows are
                            // refreshed.
                            dataList.addAll(logistics.content);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    clearLoadAnim(dailyTen,loadAnim);
                }

                @Override
                public void onResponeFail(String info, int status_code) {
                    // A failure shows the no-data state without a toast.
                    noDataLoadAnim(dailyTen,loadAnim);
                }
            });
        }
        // The request is sent only when the order id is non-null.
        if (Helper.isNotNull(orderId)){
            mGetLogisticsBiz.request(orderId);
        }
    }

    @Override
    protected void noNetReload() {
        // Restarts the loading state and repeats the request.
        startLoadAnim(dailyTen,loadAnim);
        initBiz();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Back closes this screen directly, with no confirmation.
        finish();
    }

    /**
     * View holder for the header, filled once in initViews.
     */
    class  TopView {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvNumber;
        TextView tvNoLogistic;
    }
}
