package com.calvera.setting.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppFragment;
import com.calvera.app.App;
import com.calvera.bean.MyOrderBean;
import com.calvera.bean.SettingDataBean;
import com.calvera.bean.User;
import com.calvera.community.ui.MsgActivity;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.setting.adapter.MyOrderAdapter;
import com.calvera.setting.adapter.SettingAdapter;
import com.calvera.setting.http.GetUserInfoBiz;
import com.calvera.widget.MyScrollView;
import com.calvera.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends AppFragment {

	private LinearLayout noRegLogin;
	private RelativeLayout regLogin;
	private RelativeLayout userTitle;				/* 用户信息标题 */
	private LinearLayoutManager manager;			/* 用户信息布局 */

	private MyScrollView svSlide;
	private User user;								/* 用户 */
	private TextView userName;						/* 用户姓名 */
	private ImageView userIcon;						/* 用户头像 */
	private TextView totalNum;						/* 未读消息数量 */
	private TextView totalNumOne;					/* 未读消息数量 */
	private UserReceiver receiver;					/* 接收器 */
	private float original;

	//我的订单
	private RecyclerView pointZero;					/* 用户信息 */
	private NoScrollGridView myOrder;			/* 我的订单 */
	private SettingAdapter settingAdapter;
	private MyOrderAdapter myOrderAdapter;
	private List<SettingDataBean> settingList;		/* 用户信息 */
	private List<MyOrderBean> orderList;			/* 我的订单 */

	/* 网络请求 */
	private GetUserInfoBiz getUserInfoBiz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_center);
		initializationData();
	}

	@Override
	protected void initViews() {
		totalNum = (TextView) findView(R.id.cart_total_num_tv);
		totalNumOne = (TextView) findView(R.id.cart_total_num_tv_one);
		noRegLogin = (LinearLayout) findView(R.id.ll_no_reg_login);
		regLogin = (RelativeLayout) findView(R.id.ll_reg_login);
		userIcon = (ImageView) findView(R.id.iv_user_icon);
		userName = (TextView) findView(R.id.tv_user_name);
		myOrder = (NoScrollGridView) findView(R.id.gv_my_order);
		pointZero = (RecyclerView) findView(R.id.rv_personInfo);
		svSlide = (MyScrollView) findView(R.id.sv_slide);
		userTitle = (RelativeLayout) findView(R.id.user_title);
		regLogin.setOnClickListener(onClickListener);
		findViewById(R.id.rl_order).setOnClickListener(onClickListener);
		findViewById(R.id.tv_login).setOnClickListener(onClickListener);
		findViewById(R.id.tv_regist).setOnClickListener(onClickListener);
		findViewById(R.id.ib_setting).setOnClickListener(onClickListener);
		findViewById(R.id.iv_shopping_cart).setOnClickListener(onClickListener);
		findViewById(R.id.ib_setting_one).setOnClickListener(onClickListener);
		findViewById(R.id.iv_shopping_cart_one).setOnClickListener(onClickListener);
	}

	private DisplayImageOptions roundOptions;
	@SuppressLint("NewApi")
	@Override
	protected void reload() {
		original = ResourceHelper.Dp2Px(act, 35.0F);
		receiver = new UserReceiver();
		IntentFilter filter = new IntentFilter("com.calvera.login");
		// From API 33 it is not exported, so only broadcasts from inside the app arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			act.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			act.registerReceiver(receiver, filter);
		}
		roundOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(150))
		.showImageForEmptyUri(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo)
		.showImageOnLoading(R.drawable.mother_photo).bitmapConfig(Bitmap.Config.RGB_565).build();
		user = App.getInstance().getUser_2();
		initSetting();
		initOrder();
		setUserDate();

		/* 用户信息布局 */
		manager = new LinearLayoutManager(act);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		manager.setSmoothScrollbarEnabled(true);
		pointZero.setLayoutManager(manager);
		pointZero.setNestedScrollingEnabled(false);
		pointZero.addItemDecoration(new SpaceItemDecoration(2));

		svSlide.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int y, int oldY) {
				int offset = y - oldY;
				if (y > 0) {
					userTitle.setVisibility(View.VISIBLE);
					if (offset < 0) {
						userTitle.setVisibility(View.GONE);
					}
				} else {
					if (offset < 0) {
						userTitle.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initSetting() {
		settingList = new ArrayList<SettingDataBean>();
		if (!App.getInstance().isLogined()) {
			settingList.add(new SettingDataBean(3, getString(R.string.text_my_red), 0, 0, 0));
			settingList.add(new SettingDataBean(4, getString(R.string.text_my_int), 1, 0, 0));
		} else {
			settingList.add(new SettingDataBean(1, getString(R.string.text_my_red), 0, Integer.valueOf(user.bonus_amount), user.bonus_notice));
			settingList.add(new SettingDataBean(2, getString(R.string.text_my_int), 1, Integer.valueOf(user.pay_points), 0));
		}
		settingList.add(new SettingDataBean(0, getString(R.string.text_gallery), 2, 0, 0));
		settingList.add(new SettingDataBean(0, getString(R.string.text_online_service), 3, 0, 0));
		settingList.add(new SettingDataBean(0, getString(R.string.text_address_management), 4, 0, 0));
		settingList.add(new SettingDataBean(0, getString(R.string.text_user), 5, 0, 0));

		settingAdapter = new SettingAdapter(act, settingList);
		pointZero.setAdapter(settingAdapter);
	}

	private void initOrder() {
		/* 我的订单 */
		orderList = new ArrayList<MyOrderBean>();
		orderList.add(new MyOrderBean(act, 1, getString(R.string.wait_pay), 
				(Helper.isNotNull(user) && Helper.isNotNull(user.order_num))? user.order_num.await_pay : 0, R.drawable.icon_daifukuan));
		orderList.add(new MyOrderBean(act, 2, getString(R.string.wait_send), 
				(Helper.isNotNull(user) && Helper.isNotNull(user.order_num))? user.order_num.await_ship : 0, R.drawable.icon_daifahuo));
		orderList.add(new MyOrderBean(act, 3, getString(R.string.wait_rece), 
				(Helper.isNotNull(user) && Helper.isNotNull(user.order_num))? user.order_num.shipped : 0, R.drawable.icon_daishouhuo));
		orderList.add(new MyOrderBean(act, 4, getString(R.string.text_wait_evaluation_two), 
				(Helper.isNotNull(user) && Helper.isNotNull(user.order_num))? user.order_num.await_cmt : 0, R.drawable.icon_daipingjia));
		orderList.add(new MyOrderBean(act, 5, getString(R.string.refund), 
				(Helper.isNotNull(user) && Helper.isNotNull(user.order_num))? user.order_num.refund : 0, R.drawable.icon_tuihuotuikuan));
		myOrderAdapter = new MyOrderAdapter(act, orderList);
		myOrder.setAdapter(myOrderAdapter);
		myOrder.setOnItemClickListener(orderOnItemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (Helper.isNull(getUserInfoBiz)) {
			getUserInfoBiz = new GetUserInfoBiz(act, new GetUserInfoBiz.OnGetUserInfoListener() {

				@Override
				public void onResponeOk(User user) {
					if (Helper.isNotNull(user) && Helper.isNotEmpty(user.name)) {
						UserFragment.this.user = user;
						if (Helper.isNotNull(user.order_num)) {
							notifyDataSetChanged(user.bonus_amount, user.pay_points, user.order_num.await_pay, user.order_num.await_ship, 
									user.order_num.shipped, user.order_num.await_cmt, user.order_num.refund);
						}
					} else {
						UserFragment.this.user = null;
						notifyDataSetChanged("0", "0", 0, 0, 0, 0, 0);
					}
					setUserDate();
				}

				@Override
				public void onResponeFail(String errorMsg, int errorCode) {

				}
			});
		}
		getUserInfoBiz.request();
	}

	private void notifyDataSetChanged(String money, String interger, int await_pay, int await_ship, int shipped, int await_cmt, int refund) {
		if (Helper.isNotNull(settingList)) {
			if (!App.getInstance().isLogined()) {
				settingList.get(0).type = 3;
				settingList.get(1).type = 4;
				settingList.get(0).iconInt = 0;
				settingList.get(1).iconInt = 0;
				settingList.get(0).leftIcon = 0;
			} else {
				settingList.get(0).type = 1;	/* 红包 */
				settingList.get(1).type = 2;	/* 积分 */
				settingList.get(0).iconInt = Integer.valueOf(user.bonus_amount);
				settingList.get(1).iconInt = Integer.valueOf(user.pay_points);
				settingList.get(0).leftIcon = user.bonus_notice;
			}
			settingAdapter.notifyDataSetChanged();
		}

		if (Helper.isNotNull(orderList)) {
			if (orderList.size() > 0) {
				orderList.get(0).count = await_pay;
			}
			if (1 < orderList.size()) {
				orderList.get(1).count = await_ship;
			}
			if (1 < orderList.size()) {
				orderList.get(2).count = shipped;
			}
			if (1 < orderList.size()) {
				orderList.get(3).count = await_cmt;
			}
			if (1 < orderList.size()) {
				orderList.get(4).count = refund;
			}
			myOrderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Helper.isNotNull(receiver)) {
			act.unregisterReceiver(receiver);
		}
	}

	/**
	 * <p>Description:填充数据并显示</p>
	 */
	private void setUserDate() {
		if (Helper.isNull(user)) {
			totalNum.setVisibility(View.GONE);
			totalNumOne.setVisibility(View.GONE);
			noRegLogin.setVisibility(View.VISIBLE);
			regLogin.setVisibility(View.GONE);
		} else {
			noRegLogin.setVisibility(View.GONE);
			regLogin.setVisibility(View.VISIBLE);
			if (user.msgUnreadCount == 0) {
				totalNum.setVisibility(View.GONE);
				totalNumOne.setVisibility(View.GONE);
			} else {
				totalNum.setText(new StringBuilder().append(user.msgUnreadCount)
						.toString());
				totalNum.setVisibility(View.VISIBLE);
				totalNumOne.setText(new StringBuilder().append(user.msgUnreadCount)
						.toString());
				totalNumOne.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(user.portrait_parent, userIcon,roundOptions);
			userName.setText(user.nickname);
		}
	}

	/**
	 * <p>Description:我的订单跳转监听器</p>
	 */
	private AdapterView.OnItemClickListener orderOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (Helper.isNotNull(orderList) && position < orderList.size()) {
				MyOrderBean myOrderBean = orderList.get(position);
				if (Helper.isNotNull(myOrderBean) && App.getInstance().isLoginedNotLogin()) {
					Intent intent = new Intent(act, MyOrderActivity.class);
					intent.putExtra("extra:order_type", myOrderBean.type);
					startActivity(intent);
					myOrderBean.count = 0;
					myOrderAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	class UserReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Helper.isNotNull(intent) && intent.getAction().equals("com.calvera.login")) {
				user = App.getInstance().getUser_2();
				setUserDate();
			}
		}
	}

	/**
	 * <p>Description: 个人信息</p>
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildPosition(view) != 0) {
				outRect.top = space;
			}
		}
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_shopping_cart:
				if (App.getInstance().isLoginedNotLogin()) {
					totalNum.setVisibility(View.GONE);
					startActivity(new Intent(act, MsgActivity.class));
				}
				break;
			case R.id.iv_shopping_cart_one:
				if (App.getInstance().isLoginedNotLogin()) {
					totalNumOne.setVisibility(View.GONE);
					startActivity(new Intent(act, MsgActivity.class));
				}
				break;
			case R.id.ll_reg_login:
				if (App.getInstance().isLoginedNotLogin()) {
					startActivity(new Intent(act, PersonActivity.class));
				}
				break;
			case R.id.tv_login:
				Intent intent = new Intent(act, LoginActivity.class);
				intent.putExtra("extra:come_from", 4);
				startActivity(intent);
				break;
			case R.id.tv_regist:
				startActivity(new Intent(act, RegisterActivity.class));
				break;
			case R.id.rl_order:
				if (App.getInstance().isLoginedNotLogin()) {
					Intent orderIntent = new Intent(act, MyOrderActivity.class);
					orderIntent.putExtra("extra:order_type", 0);
					startActivity(orderIntent);
				}
				break;
			case R.id.ib_setting:
			case R.id.ib_setting_one:
				startActivity(new Intent(act, SettingActivity.class));
				break;
			}
		}
	};
}
