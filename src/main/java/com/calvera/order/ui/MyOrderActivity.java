/*
 * Shows the user's orders as a tabbed, non-swiping pager and keeps each tab's list current.
 * getParams_2 picks the starting tab, initViews finds the views, and reload binds the pager to an
 * OrderPagerAdapter and registers a receiver for order broadcasts. The receiver and
 * onActivityResult reach into the adapter's fragment fields to refresh only the affected lists.
 * The ORDER_* constants serve both as pager positions and as activity request codes, so they must
 * match the adapter's tab order.
 */
package com.calvera.order.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppFragmentActivity;
import com.calvera.lib.help.Helper;
import com.calvera.order.adapter.OrderPagerAdapter;
import com.calvera.widget.NoSlideViewPager;
import com.calvera.widget.indicator.TabPageIndicator;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends AppFragmentActivity {
	/** 所有订单 ***/
	public static final int ORDER_ALL = 0;
	/** 等待付款 ***/
	public static final int ORDER_WAIT_PAY = 1;
	/** 等待发货 ***/
	public static final int ORDER_WAIT_SEND = 2;
	/** 等待收货 ***/
	public static final int ORDER_WAIT_RECE = 3;
	/** 等待评价 ***/
	public static final int ORDER_WAIT_EVALIATION = 4;
	/** 退款售后 ***/
	public static final int ORDER_WAIT_REFUNDS = 5;
    /** 已评价**/
    public static final int ORDER_WAIT_EVALUATED = 6;
	
	////////////////////////////////////////
	
	/** 订单类型*/
	public static final String ORDER_TYPE = "order_type";
	
	////////////////////////////////////////
	
	// 广播
	/** 我的订单 *******/
	public final static String MY_ORDER_ALL = "my_order_all";
	/** 我的待评价订单 *******/
	public final static String MY_EVALUATED_ALL = "my_evaluated_all";
    /**已评价**/
    public static final String MY_EVALUATED_SUCC = "my_evaluated_succ";
    /**完成售后**/
    public static final String REFUND_SUCC = "refund_succ";
	/** 我的待收货订单 *******/
	public final static String MY_SHIPPED_ALL = "my_shipped_all";
	/** 我的待支付订单 *******/
	public final static String MY_PAY_ALL = "my_pay_all";
    /** 修改评论成功**/
    public static final String CHANGE_EVALUATED = "change_evaluated";
    /** 页面跳转**/
    private NoSlideViewPager viewPager;
    /**指示器**/
    private TabPageIndicator indicator;
    /**订单适配器**/
    private OrderPagerAdapter orderPagerAdapter;
    /**主界面接受者**/
    private MainReceiver mainReceiver;
	
	////////////////////////////////////////
	
	/**
	 * 初始显示的页面
	 */
	private int type;
	
	////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		
		initializationData();
	}

	/**
	 * Defaults to ORDER_WAIT_PAY (tab 1) when there is no intent or the "extra:order_type" key is
	 * absent. The value is not range-checked; for example, an extra of 3 is later passed straight
	 * to setCurrentItem and opens the waiting-for-receipt tab.
	 */
	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		type = ORDER_WAIT_PAY;
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:order_type")) {
				type = intent.getIntExtra("extra:order_type", ORDER_WAIT_PAY);
			}
		}
	}

	/**
	 * Only looks the views up; the pager gets no adapter here, so reload must run after this for
	 * viewPager and indicator to be non-null.
	 */
	@Override
	protected void initViews() {
		// 返回监听|标题
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_order);
        //指示器
		indicator = (TabPageIndicator) findView(R.id.tpi_indicator);
        //界面跳转
        viewPager = (NoSlideViewPager) findView(R.id.pager_view);
	}

	/**
	 * Relies on getParams_2 having set type and initViews having set viewPager and indicator. It
	 * also creates mainReceiver, which onDestroy later unregisters.
	 */
	@Override
	protected void reload() {
		// 订单广播
		mainReceiver = new MainReceiver();

		// Every action added here has a branch in MainReceiver. An action added without a matching
		// branch would be received and then ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MY_ORDER_ALL);
		intentFilter.addAction(MY_EVALUATED_ALL);
		intentFilter.addAction(MY_SHIPPED_ALL);
		intentFilter.addAction(MY_PAY_ALL);
        intentFilter.addAction(MY_EVALUATED_SUCC);
        intentFilter.addAction(REFUND_SUCC);
        intentFilter.addAction(CHANGE_EVALUATED);
		registerReceiver(mainReceiver, intentFilter);
        //实例订单适配器
        orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(orderPagerAdapter);
        // The adapter is set on the pager before the indicator is bound to it. type is then used
        // directly as the page index.
        indicator.setViewPager(viewPager);
        //设置当前的页面
        viewPager.setCurrentItem(type);
	}

	/**
	 * Only the back view is handled; a click from any other view falls to default and does
	 * nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_back:// 返回
					doBack(-1, null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 接受通知
	 * 
	 */
	class MainReceiver extends BroadcastReceiver {
		/**
		 * Runs on each registered broadcast and refreshes only the fragments the action concerns.
		 * A fragment field that is still null is skipped, so nothing is refreshed for it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Helper.isNotNull(intent)) {
				String action = intent.getAction();
				if (Helper.isNotNull(orderPagerAdapter)) {
					// The single-fragment branches test the fragment inside the same condition. If
					// it is null, evaluation falls through to later branches, none of which match
					// that action, so the broadcast has no effect.
					if (action.equals(MY_ORDER_ALL) && Helper.isNotNull(orderPagerAdapter.mFragmentAll)) {
                        //刷新全部
						orderPagerAdapter.mFragmentAll.refresh();
					} else if (action.equals(MY_EVALUATED_ALL) && Helper.isNotNull(orderPagerAdapter.mFragmentEvaluated)) {
                        //刷新评价
						orderPagerAdapter.mFragmentEvaluated.refresh();
					} else if (action.equals(MY_SHIPPED_ALL) && Helper.isNotNull(orderPagerAdapter.mFragmentWaitRece)) {
                        //等待接收
						orderPagerAdapter.mFragmentWaitRece.refresh();
					} else if (action.equals(MY_PAY_ALL) && Helper.isNotNull(orderPagerAdapter.mFragmentWaitPay)) {
                        //等待支付
						orderPagerAdapter.mFragmentWaitPay.refresh();
					} else if (action.equals(MY_EVALUATED_SUCC) || action.equals(CHANGE_EVALUATED)) {
                        //已评价|刷新|修改评论 ----->都去刷新对应的页面
                        if (Helper.isNotNull(orderPagerAdapter.mFragmentEvaluated)) {
                            //待评价界面刷新
                            orderPagerAdapter.mFragmentEvaluated.refresh();
                        }
                        // Both MY_EVALUATED_SUCC and CHANGE_EVALUATED refresh the pending-review
                        // list and the all-orders list.
                        if (Helper.isNotNull(orderPagerAdapter.mFragmentAll)){
                            orderPagerAdapter.mFragmentAll.refresh();
                        }
                        // Only an edited review also refreshes the waiting-for-receipt list and
                        // switches the pager to tab 0 (ORDER_ALL).
                        if (action.equals(CHANGE_EVALUATED)){
                            if (Helper.isNotNull(orderPagerAdapter.mFragmentWaitRece)){
                                orderPagerAdapter.mFragmentWaitRece.refresh();
                            }
                            viewPager.setCurrentItem(ORDER_ALL);
                        }
                    } else if (action.equals(REFUND_SUCC) && Helper.isNotNull(orderPagerAdapter)){
                        // A finished refund refreshes up to five lists: all, wait-send,
                        // wait-receive, pending-review and refunds. The wait-pay list is not
                        // refreshed by this action.
                        if (Helper.isNotNull(orderPagerAdapter.mFragmentAll)){
                            orderPagerAdapter.mFragmentAll.refresh();
                        }
                        if (Helper.isNotNull(orderPagerAdapter.mFragmentWaitSend)){
                            orderPagerAdapter.mFragmentWaitSend.refresh();
                        }
                        if (Helper.isNotNull(orderPagerAdapter.mFragmentWaitRece)){
                            orderPagerAdapter.mFragmentWaitRece.refresh();
                        }
                        if (Helper.isNotNull(orderPagerAdapter.mFragmentEvaluated)){
                            orderPagerAdapter.mFragmentEvaluated.refresh();
                        }
                        if (Helper.isNotNull(orderPagerAdapter.refundsFragment)){
                            orderPagerAdapter.refundsFragment.refresh();
                        }
                    }
                }
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mainReceiver stays null if reload never ran, and the check avoids unregistering a
		// receiver that was never registered.
		if (Helper.isNotNull(mainReceiver)) {
			unregisterReceiver(mainReceiver);
		}
	}

    /**
     * Only RESULT_OK results are handled, and super is not called. The requestCode selects which
     * fragments get the result, and unknown codes are ignored. Each handled case also forwards the
     * result to the all-orders fragment through isAll.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断页面是否回调刷新
        if (Activity.RESULT_OK == resultCode){
            switch (requestCode){
                //退款售后界面的回调
                case ORDER_WAIT_REFUNDS:{
                    // A refund result is passed to the pending-review fragment and then to
                    // all-orders, and the pager stays on its current tab.
                    if (Helper.isNotNull(orderPagerAdapter) && Helper.isNotNull(orderPagerAdapter.mFragmentEvaluated)){
                        orderPagerAdapter.mFragmentEvaluated.onActivityResult(requestCode, resultCode, data);
                    }
                    isAll(requestCode, resultCode, data);
                    break;
                }
                //待评论界面的回调
                case ORDER_WAIT_EVALIATION: {
                    isAll(requestCode, resultCode, data);
                    break;
                }
                case ORDER_WAIT_PAY:{
                    if (Helper.isNotNull(orderPagerAdapter) && Helper.isNotNull(orderPagerAdapter.mFragmentWaitPay)){
                        orderPagerAdapter.mFragmentWaitPay.onActivityResult(requestCode, resultCode, data);
                    }
                    // With data, for example requestCode 1 with a non-null Intent, the pager jumps
                    // to tab 0. With null data, the wait-send fragment gets the result and the
                    // pager moves to tab 2 (ORDER_WAIT_SEND).
                    if (Helper.isNotNull(data)){
                        viewPager.setCurrentItem(0);
                    }else {
                        if (Helper.isNotNull(orderPagerAdapter) && Helper.isNotNull(orderPagerAdapter.mFragmentWaitSend)){
                            orderPagerAdapter.mFragmentWaitSend.onActivityResult(requestCode, resultCode, data);
                        }
                        viewPager.setCurrentItem(ORDER_WAIT_SEND);
                    }
                    isAll(requestCode, resultCode, data);
                    break;
                }
                //去评论
                case ORDER_WAIT_RECE:{
                    if (Helper.isNotNull(orderPagerAdapter) && Helper.isNotNull(orderPagerAdapter.mFragmentWaitRece)){
                        orderPagerAdapter.mFragmentWaitRece.onActivityResult(requestCode, resultCode, data);
                    }
                    if (Helper.isNotNull(orderPagerAdapter) && Helper.isNotNull(orderPagerAdapter.mFragmentEvaluated)){
                        orderPagerAdapter.mFragmentEvaluated.onActivityResult(requestCode, resultCode, data);
                    }
                    isAll(requestCode, resultCode, data);
                    // After the receipt result is forwarded to wait-receive, pending-review and
                    // all-orders, the pager moves to tab 4 so the order can be reviewed.
                    viewPager.setCurrentItem(ORDER_WAIT_EVALIATION);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 把回调结果交给全部订单页面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void isAll(int requestCode, int resultCode, Intent data){
        // Does nothing when the adapter or its all-orders fragment is still null, so callers need
        // no null checks of their own.
        if (Helper.isNotNull(orderPagerAdapter) && Helper.isNotNull(orderPagerAdapter.mFragmentAll)){
            orderPagerAdapter.mFragmentAll.onActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Ignores keyCode and event and closes the activity; the back view's listener calls it with -1
	 * and null.
	 */
	@Override
	protected void doBack(final int keyCode, final KeyEvent event) {
		finish();
	}
	
}
