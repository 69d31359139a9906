/*
 * Shows the logged-in user's shopping cart as an always-expanded grouped list, with select-all,
 * clearing of invalid goods, totals and checkout. On resume, noNetReload calls initBiz to request
 * the cart, and succ splits the topic and seller groups into valid groups first and invalid groups
 * after (via addShopping), works out each group's selection, hands the groups to the adapter and
 * fills in the totals. When the adapter reports a change through modifyPriceListener, the returned
 * groups overwrite the header fields of the matching displayed groups and the select-all state is
 * worked out again. Checkout sends the selected rec_ids for verification, and verificationResult
 * then opens payment or one of three dialogs.
 */
package com.calvera.mall.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.app.App;
import com.calvera.bean.CartGoods;
import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.dialog.BindSuccessDialog;
import com.calvera.dialog.CustomDialog;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.adapter.ShoppingCarAdapter;
import com.calvera.mall.http.GetCartClearInvalidBiz;
import com.calvera.mall.http.GetCartListBiz;
import com.calvera.mall.http.VerificationCheckOrderBiz;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.setting.ui.LoginActivity;
import com.calvera.setting.ui.MobilePhoneBindActivity;
import com.calvera.setting.ui.RegisterActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 购物车fragment类
 */
public class ShopCarFragment extends LoadFragment {

	/**
	 * Compared with CartGoods.status in addShopping to split items into invalid (0) and
	 * purchasable (1) groups.
	 */
	public static final int FAILURE_GOODS = 0; // 失效商品
	public static final int EFFECTIVE_COMMODITY = 1; // 可购商品
	/**
	 * Passed to the adapter's selectOperate; UN_SELECT_All is also compared with a group's
	 * selected value in modify.
	 */
	private static final int SELECT_All = 1; // 全选
	private static final int UN_SELECT_All = 0; // 全不选
	public static final int GOODS_DETAIL = 210; // 跳转到商品详细页

	private SlideMainActivity slideMainActivity;

	private ImageView loadAnim; // 加载动画
	private LinearLayout mCartBlankLl; // 为空时购物车
	private LinearLayout mCartLl; // 购物车不为空时显示
	private TextView mCartSelectImg; // 选择全选按钮
	private TextView mSaveTv; // 节省金额
	private TextView mTotalPriceTv; // 总价
	private TextView checkouttv;// 结算按钮
	private ExpandableListView mShopCarEl; // 购物车列表
	private Dialog boundPhone;// 绑定手机号码

	private LinearLayout llUnlogin;

	private ShoppingCarAdapter mShoppingCarAdapter;

	/**
	 * True only when no displayed group is unselected; selectAll() uses it to choose the
	 * operation, and the select button's selected state is always its inverse.
	 */
	private boolean isSelectAll; // 是否全选
	/**
	 * Set by addShopping when any item with status 0 is found, and reset in succ; controls whether
	 * the clear-invalid footer is shown.
	 */
	private boolean isGoodsInvalid; // 是否有失效商品
	/**
	 * Reset to true by reload, so the loading animation starts only on the first logged-in
	 * noNetReload after that.
	 */
	private boolean isFirst;
	private BottomView bottomView; // 失效商品尾部视图
	private GetCartListBiz mGetCartListBiz; // 获取购物车列表biz
	private GetCartClearInvalidBiz mGetCartClearInvalidBiz; // 清除购物车中失效商品biz

	private VerificationCheckOrderBiz verificationCheckOrderBiz;// 校验商品是否能够下单

	// 提示信息框
	private BindSuccessDialog.Builder showPrompt;
	private Dialog unpaidOrders;// 未付款订单提示框

	/**
	 * 点击监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.clearInvalid_tv:
				// 清除失效商品
				cartClearInvalid();
				break;

			// 跳转登录界面
			case R.id.tv_login: {
				// Login and register both clear the in-memory session and the stored session id
				// before opening their screen; login also passes come_from 4.
				App.getInstance().setSession(null);
				DaoSharedPreferences.getInstance().setCurrentSessionId("");
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				intent.putExtra("extra:come_from", 4);
				startActivity(intent);
			}
				break;
			// 注册
			case R.id.tv_regeist: {
				App.getInstance().setSession(null);
				DaoSharedPreferences.getInstance().setCurrentSessionId("");
				Intent regist = new Intent();
				regist.setClass(getActivity(), RegisterActivity.class);
				startActivity(regist);
			}

				break;
			case R.id.goods_price_tv:
				// 全选
				selectAll();
				break;
			case R.id.check_out_tv:
				// 去结算单
				checkOut();
				break;

			case R.id.shopping_img:
				// 去购物
				if (Helper.isNotNull(slideMainActivity)) {
					slideMainActivity.goMall();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 购物车数据变化的监听
	 */
	private ShoppingCarAdapter.ModifyPriceListener modifyPriceListener = new ShoppingCarAdapter.ModifyPriceListener() {

		@Override
		public void modify(List<ShoppingCar> cartList, CartTotal cartTotal,
						   List<ShoppingCar> topic) {

			// For each displayed group, the key looked up in the adapter's carList is topic_id for
			// topic groups and seller_id for seller groups. A topic group is patched only from
			// topic and a seller group only from cartList, because each loop checks whether the
			// group's topic_id is empty.
			if (Helper.isNotNull(mShoppingCarAdapter.mDataSource)) {
				// Starts true and is cleared by any group whose selected is 0, whether or not it
				// was patched.
				isSelectAll = true;
				for (ShoppingCar goods : mShoppingCarAdapter.mDataSource) {

					boolean isTrue = true;

					if (Helper.isEmpty(goods.topic_id)) { // 判断是否是专题商品

						if (!mShoppingCarAdapter.carList
								.containsKey(goods.seller_id)) {
							isTrue = false;
						}

					} else {

						if (!mShoppingCarAdapter.carList
								.containsKey(goods.topic_id)) {
							isTrue = false;
						}

					}

					if (Helper.isNotNull(topic) && isTrue) {

						for (ShoppingCar rgoods : topic) {

							// The returned topic group with this group's topic_id overwrites
							// this group's header fields. It is then removed so no
							// later group can take it. Removing and breaking at once keeps the
							// for-each loop from throwing ConcurrentModificationException.
							if (mShoppingCarAdapter.carList
									.containsKey(rgoods.topic_id)
									&& !Helper.isEmpty(goods.topic_id)
									&& goods.topic_id.equals(rgoods.topic_id)) {
								goods = setData(goods, rgoods);

								topic.remove(rgoods);
								isTrue = false;
								break;
							}
						}
					}

					// Reached only when no topic group matched (isTrue still true). Seller ids are
					// compared as strings via String.valueOf.
					if (Helper.isNotNull(cartList) && isTrue) {

						for (ShoppingCar rgoods : cartList) {

							if (mShoppingCarAdapter.carList
									.containsKey(rgoods.seller_id)
									&& Helper.isEmpty(goods.topic_id)
									&& String.valueOf(goods.seller_id).equals(
											String.valueOf(rgoods.seller_id))) {
								goods = setData(goods, rgoods);

								// Removing the used entry stops a later group from reusing it, and
								// the break ends the for-each before it can throw
								// ConcurrentModificationException.
								cartList.remove(rgoods);
								break;
							}
						}
					}

					if (goods.selected == UN_SELECT_All) {
						isSelectAll = false;
					}
				}
			}

			// Inverted: the button shows selected when not everything is selected, matching succ
			// and selectAll.
			mCartSelectImg.setSelected(!isSelectAll);
			mShoppingCarAdapter.notifyDataSetChanged();

			// If the adapter's list is now empty, the blank-cart layout replaces the list.
			if (mShoppingCarAdapter.mDataSource.size() == 0) {
				mCartBlankLl.setVisibility(View.VISIBLE);
				mCartLl.setVisibility(View.GONE);
			} else {
				mCartBlankLl.setVisibility(View.GONE);
				mCartLl.setVisibility(View.VISIBLE);
			}

			// Totals are refreshed only when the callback supplies a CartTotal; otherwise the
			// previous figures stay.
			if (Helper.isNotNull(cartTotal))
				setShowData(cartTotal.saving, cartTotal.goods_amount,
						cartTotal.goods_price);
		}
	};

	/**
	 * 屏蔽分组点击（分组始终展开）
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click, so groups cannot be collapsed; succ expands every
			// group after loading.
			return true;
		}
	};

	/**
	 * Forwards the adapter's progress requests to this fragment's progress indicator.
	 */
	private ShoppingCarAdapter.ShowProgressListener showProgressListener = new ShoppingCarAdapter.ShowProgressListener() {

		@Override
		public void show() {
			showProgress();
		}

		@Override
		public void dismiss() {
			dismissProgress();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_car_activity);

		initializationData();
	}

	@Override
	protected void initViews() {
		loadAnim = (ImageView) findView(R.id.iv_load_anim);

		mCartBlankLl = (LinearLayout) findView(R.id.cart_blank_ll);
		mCartLl = (LinearLayout) findView(R.id.cart_ll);
		mCartSelectImg = (TextView) findView(R.id.goods_price_tv);
		mSaveTv = (TextView) findView(R.id.save_tv);
		mTotalPriceTv = (TextView) findView(R.id.total_price_tv);
		mShopCarEl = (ExpandableListView) findView(R.id.shopping_car_el);
		checkouttv = (TextView) findView(R.id.check_out_tv);

		llUnlogin = (LinearLayout) findView(R.id.ll_unlogin);

		((ImageView) findViewById(R.id.iv_no_log)).setImageResource(R.drawable.button_zhuji_shangpingjilu_two);
		
		// Must run after mShopCarEl is found, because the footer is added to that list.
		addBottomView();

		mCartSelectImg.setOnClickListener(onClickListener);
		checkouttv.setOnClickListener(onClickListener);
		llUnlogin.setOnClickListener(onClickListener);

		mCartBlankLl.setOnClickListener(onClickListener);

		findViewById(R.id.tv_login).setOnClickListener(onClickListener);
		findViewById(R.id.tv_regeist).setOnClickListener(onClickListener);
		findViewById(R.id.shopping_img).setOnClickListener(onClickListener);
		findViewById(R.id.shop_back_tv).setVisibility(View.GONE);
	} // 继承的方法

	@Override
	protected void reload() {
		
		// Casts the host activity, so hosting this fragment in any other activity throws
		// ClassCastException here.
		slideMainActivity = (SlideMainActivity) act;

		// Each reload resets the flags and attaches a new adapter, so the groups shown before are
		// dropped until the next successful request.
		isSelectAll = true;
		isGoodsInvalid = false;
		isFirst = true;
		mShoppingCarAdapter = new ShoppingCarAdapter(act,
				modifyPriceListener, showProgressListener);
		mShopCarEl.setAdapter(mShoppingCarAdapter);
		mShopCarEl.setGroupIndicator(null);
		mShopCarEl.setOnGroupClickListener(onGroupClickListener);

	} // 继承的方法

	/**
	 * 添加失效商品尾
	 */
	private void addBottomView() {

		// The footer is inflated once and holds the clear-invalid row, whose visibility succ and
		// the clear-failure callback change.
		View convertView = ResourceHelper.loadLayout(act,
				R.layout.expandablelistview_foot_delete_invalidgoods);
		bottomView = new BottomView();

		bottomView.deleteInvaidGoodsLl = (LinearLayout) convertView
				.findViewById(R.id.deleteinvalidgoods_ll); // 清除失效商品栏

		convertView.findViewById(R.id.clearInvalid_tv).setOnClickListener(
				onClickListener);

		mShopCarEl.addFooterView(convertView);
	}

	/**
	 * 按商品状态筛选并整理购物车数据
	 * 
	 * @param shoppingCars
	 *            追加结果的列表
	 * @param cartList
	 *            待筛选的列表
	 * @param isValid
	 *            失效商品还是有效商品
	 * @return 追加后的列表
	 */
	private List<ShoppingCar> addShopping(List<ShoppingCar> shoppingCars,
			List<ShoppingCar> cartList, int isValid) {

		// Walks the source groups in order and copies only the items whose status equals isValid
		// into a new group that carries the source header fields. A group is appended only if at
		// least one item matched. Example: a group with item statuses 1, 0, 1 gives a two-item
		// group when called with 1 and a one-item group when called with 0, so a mixed group
		// appears once among the valid groups and once among the invalid ones. cartList must not
		// be null.
		if (Helper.isNull(shoppingCars)) {
			shoppingCars = new ArrayList<ShoppingCar>();
		}

		boolean flag = false;
		ShoppingCar shoppingcarone = new ShoppingCar();
		for (ShoppingCar shoppingCar : cartList) {

			if (Helper.isNotNull(shoppingCar)) {

				if (Helper.isNotNull(shoppingCar.good_list)) {
					for (CartGoods cartGood : shoppingCar.good_list) {

						if (isValid == cartGood.status) {

							if (cartGood.status == FAILURE_GOODS)
								isGoodsInvalid = true;
							flag = true;

							shoppingcarone.good_list.add(cartGood);
						}
					}
				}

				if (flag) {
					shoppingcarone.seller_id = shoppingCar.seller_id;
					shoppingcarone.selected = shoppingCar.selected;
					shoppingcarone.shop_name = shoppingCar.shop_name;
					shoppingcarone.seller_discount = shoppingCar.seller_discount;
					shoppingcarone.goods_total = shoppingCar.goods_total;

					shoppingcarone.topic_id = shoppingCar.topic_id;
					shoppingcarone.topic_name = shoppingCar.topic_name;
					shoppingcarone.discount_info = shoppingCar.discount_info;
					shoppingcarone.dis_special_field = shoppingCar.dis_special_field;
					shoppingcarone.jump_api = shoppingCar.jump_api;
					shoppingcarone.topic_discount = shoppingCar.topic_discount;

					shoppingCars.add(shoppingcarone);
					// A fresh instance after each append keeps the groups from sharing one
					// good_list.
					shoppingcarone = new ShoppingCar();
					flag = false;
				}
			}

		}
		return shoppingCars;
	}

	private void initBiz() {
		// The request object is built once and reused; every call sends a new request, whose
		// result arrives in succ or fail.
		if (Helper.isNull(mGetCartListBiz)) {
			mGetCartListBiz = new GetCartListBiz(act,
					new GetCartListBiz.OnGetCartsListener() {

						@Override
						public void onResponeOk(List<ShoppingCar> cartList,
								CartTotal cartTotal, List<ShoppingCar> topic) {
							succ(cartList, cartTotal, topic);
						}

						@Override
						public void onResponeFail(String msg, int responseCode) {
							fail(msg);
						}

						@Override
						public void finish() {
						}
					});
		}

		mGetCartListBiz.request();
	}

	/**
	 * 清除购物车中失效商品
	 */
	private void cartClearInvalid() {
		// Asks for confirmation first; only on confirm is the request sent with the adapter's cart
		// ids.
		new CustomDialog.Builder(act)
				.setMessage(R.string.text_mall_clear_failure_goods)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (Helper.isNull(mGetCartClearInvalidBiz)) {
									mGetCartClearInvalidBiz = new GetCartClearInvalidBiz(
											act,
											new GetCartClearInvalidBiz.OnGetCartClearInvalidListener() {

												@Override
												public void onResponeOk() {

													// On success, any group holding at least one
													// status-0 item is removed locally, and the cart is
													// then requested again so that the server's state is
													// redrawn.
													if (Helper
															.isNotNull(mShoppingCarAdapter.mDataSource)) {
														Iterator<ShoppingCar> iterator = mShoppingCarAdapter.mDataSource
																.iterator();
														while (iterator.hasNext()) {
															ShoppingCar shoppingCar = iterator.next();
															for (CartGoods cartGoods : shoppingCar.good_list) {

																if (cartGoods.status == FAILURE_GOODS) {

																	// Removing through the iterator avoids
																	// ConcurrentModificationException; the break ends
																	// the inner loop because remove may be called only
																	// once per next().
																	iterator.remove();
																	break;
																}
															}
														}
													}
													mShoppingCarAdapter
															.notifyDataSetChanged();
													initBiz();
												}

												@Override
												public void onResponeFail(
														String msg,
														int responseCode) {
													fail(msg);

													// On failure the clear-invalid row is hidden, along
													// with the failure handling in fail.
													bottomView.deleteInvaidGoodsLl
															.setVisibility(View.GONE);
												}
											});
								}

								mGetCartClearInvalidBiz
										.request(mShoppingCarAdapter
												.getShopCarID());
								// The animation is started after the request; succ or fail clears
								// it.
								startLoadAnim(mCartLl, loadAnim);
							}
						}).show();

	}

	/**
	 * 请求购物车列表成功
	 * 
	 * @param cartList
	 *            购物车列表
	 * @param cartTotal
	 *            总数
	 * @param topic
	 *            专题列表
	 */
	private void succ(List<ShoppingCar> cartList, CartTotal cartTotal,
			List<ShoppingCar> topic) {
		// The animation is cleared before either branch, so it stops even when the cart turns out
		// empty.
		clearLoadAnim(mCartLl, loadAnim);
		// Needs all three results and the adapter non-null and at least one non-empty list; a
		// missing cartTotal also leads to the blank-cart branch.
		if (Helper.isNotNull(cartList)
				&& Helper.isNotNull(cartTotal)
				&& Helper.isNotNull(topic)
				&& Helper.isNotNull(mShoppingCarAdapter)
				&& (cartList.size() > 0 || topic.size() > 0)) {

			mCartLl.setVisibility(View.VISIBLE);
			mCartBlankLl.setVisibility(View.GONE);

			// 有效商品在前，失效商品在后
			List<ShoppingCar> shoppingCars = new ArrayList<ShoppingCar>();
			// Both flags are reset here because addShopping and the selection loop below can only
			// set isGoodsInvalid and clear isSelectAll.
			isGoodsInvalid = false;
			isSelectAll = true;
			// The resulting order is valid topic groups, valid seller groups, invalid topic
			// groups, then invalid seller groups.
			shoppingCars = addShopping(shoppingCars, topic,
					EFFECTIVE_COMMODITY);
			shoppingCars = addShopping(shoppingCars, cartList,
					EFFECTIVE_COMMODITY);
			shoppingCars = addShopping(shoppingCars, topic, FAILURE_GOODS);
			shoppingCars = addShopping(shoppingCars, cartList, FAILURE_GOODS);

			// A group counts as selected only if none of its items has checked == 0. isSelectAll
			// is set above and cleared here.
			for (ShoppingCar shoppingCar : shoppingCars) {
				if (Helper.isNotNull(shoppingCar)) {
					if (Helper.isNotNull(shoppingCar.good_list)) {
						// A group with an empty item list stays selected and does not clear
						// isSelectAll; with items checked 1 and 0 the group becomes 0.
						shoppingCar.selected = 1;
						for (CartGoods goods : shoppingCar.good_list) {
							if (Helper.isNotNull(goods)) {
								if (goods.checked == 0) {
									isSelectAll = false;
									shoppingCar.selected = 0;
									break;
								}
							}
						}
					}
				}
			}

			mShoppingCarAdapter.setDataSource(shoppingCars);
			mCartSelectImg.setSelected(!isSelectAll);

			// Every group is expanded, since clicks on groups are consumed and could never open
			// them.
			int gruopCount = mShoppingCarAdapter.getGroupCount();

			for (int i = 0; i < gruopCount; i++) {
				mShopCarEl.expandGroup(i);
			}

			setShowData(cartTotal.saving, cartTotal.goods_amount,
					cartTotal.goods_price);

		} else {
			// 购物车为空
			mCartBlankLl.setVisibility(View.VISIBLE);
			mCartLl.setVisibility(View.GONE);

		}

		bottomView.deleteInvaidGoodsLl.setVisibility(isGoodsInvalid ? View.VISIBLE : View.GONE);
	}

	private void fail(String msg) {
		// The message is not shown; only the no-data state of the animation is set.
		noDataLoadAnim(mCartLl, loadAnim);
	}

	/**
	 * 结算单跳转
	 */
	private void checkOut() {

		// At least one selected item is required; the rec_id of each selected item goes into the
		// JSON array sent for verification.
		if (mShoppingCarAdapter.getSelectGoods(false).size() == 0) {
			ToastUser.showToast(R.string.text_select_at_least_the_same_commodity);
		} else {

			ArrayList<CartGoods> cartGoods = mShoppingCarAdapter
					.getSelectGoods(false);
			JSONArray jsonArray = new JSONArray();
			for (CartGoods cartGood : cartGoods) {
				jsonArray.put(cartGood.rec_id);
			}
			if (Helper.isNull(verificationCheckOrderBiz)) {
				verificationCheckOrderBiz = new VerificationCheckOrderBiz(act,
						new VerificationCheckOrderBiz.VerificationCheckOrderListener() {

							@Override
							public void onResponeOk(VerificationResultRespBean bean) {
								verificationResult(bean);
							}

							@Override
							public void onResponeFail(String msg, int responseCode) {
								ToastUser.showToast(msg);
							}
						});
			}
			verificationCheckOrderBiz.request(jsonArray);
		}
	}

	/**
	 * 校验下单结果回调
	 * @param bean  校验结果
	 */
	private void verificationResult(VerificationResultRespBean bean) {
		// stat 0 opens payment with the selected goods under request code 18; 1 shows a prompt; 2
		// asks to bind a phone; 4 reports unpaid orders; any other value does nothing.
		switch (bean.stat) {
		
		// 检验完毕之后正常下单 跳转付款结算单
		case 0:
			Intent intent = new Intent(act, OrderPayActivity.class);
			intent.putExtra("extra:select_goods", mShoppingCarAdapter.getSelectGoods(false));
			startActivityForResult(intent, 18);
			break;
			
		case 1:
			// 显示提示信息
			showPrompt(bean.msg);
			break;
			
		case 2:
			// 没有绑定手机
			boundPhone(bean);
			break;
			
		case 4:
			// 尚未支付订单
			unpaidOrders(bean);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示提示信息框
	 * 
	 * @param msg 提示信息
	 */
	private void showPrompt(String msg) {
		// The builder is made once and reused, but a new dialog is created on each call with the
		// latest message; a null message is shown as an empty string.
		if (Helper.isNull(showPrompt)) {
			showPrompt = new BindSuccessDialog.Builder(act);
			showPrompt.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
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
	 * 未支付订单提示
	 * 
	 * @param bean 校验结果
	 */
	private void unpaidOrders(VerificationResultRespBean bean) {
		// The dialog is built only once, with the first bean's message; later calls show that same
		// dialog and text.
		if (Helper.isNull(unpaidOrders)) {
			unpaidOrders = new CustomDialog.Builder(act)
					.setMessage(bean.msg)
					.setNegativeButton(R.string.text_no, null)
					.setPositiveButton(R.string.text_it_is,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent orderIntent = new Intent(act,MyOrderActivity.class);
									// Opens the order list with order type 0.
									orderIntent.putExtra("extra:order_type", 0);
									startActivity(orderIntent);
								}
							}).create();
		}

		unpaidOrders.show();
	}

	/**
	 * 未绑定手机
	 * 
	 * @param bean 校验结果
	 */
	private void boundPhone(VerificationResultRespBean bean) {
		// Like unpaidOrders, built once with the first bean's message and reused afterwards.
		if (Helper.isNull(boundPhone)) {
			boundPhone = new CustomDialog.Builder(act)
					.setMessage(bean.msg)
					.setNegativeButton(R.string.text_no, null)
					.setPositiveButton(R.string.text_it_is,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(act,MobilePhoneBindActivity.class);
									// The flag is passed as the string "true", not as a boolean.
									intent.putExtra("isMobilePhoneBindSuccess","true");
									startActivity(intent);
								}
							}).create();
		}
		boundPhone.show();
	}

	/**
	 * 全选
	 */
	private void selectAll() {
		// Sends the opposite of the current state to the adapter and updates the button;
		// isSelectAll itself is changed only in modify and succ.
		if (isSelectAll) {
			mShoppingCarAdapter.selectOperate(UN_SELECT_All);
			mCartSelectImg.setSelected(true);
		} else {
			mShoppingCarAdapter.selectOperate(SELECT_All);
			mCartSelectImg.setSelected(false);
		}
	}

	/**
	 * 配置购物车数据
	 * 
	 * @param sCar 被更新的数据
	 * @param rCar 新数据
	 * @return 更新后的数据
	 */
	private ShoppingCar setData(ShoppingCar sCar, ShoppingCar rCar) {
		// Copies only header fields; selected and good_list are left alone, so the group's items
		// and selection stay as they were.
		sCar.seller_id = rCar.seller_id;
		sCar.shop_name = rCar.shop_name;
		sCar.seller_discount = rCar.seller_discount;
		sCar.goods_total = rCar.goods_total;

		sCar.topic_id = rCar.topic_id;
		sCar.topic_name = rCar.topic_name;
		sCar.discount_info = rCar.discount_info;
		sCar.dis_special_field = rCar.dis_special_field;
		sCar.jump_api = rCar.jump_api;
		sCar.topic_discount = rCar.topic_discount;

		return sCar;
	}

	/**
	 * 配置数据
	 * 
	 * @param saving 节省金额
	 * @param goodsAmount 商品数量
	 * @param goodsPrice 总价
	 */
	private void setShowData(double saving, int goodsAmount,
			double goodsPrice) {
		// Saving and total price are formatted with two decimals; the total price string is read
		// as HTML, and the checkout text shows the item count.
		mSaveTv.setText(getString(R.string.saving,
				MoneyHelp.showData(saving, "%.2f")));
		checkouttv.setText(getString(R.string.text_mall_clearing, goodsAmount));
		mTotalPriceTv.setText(Html.fromHtml(getString(R.string.total_price,
				MoneyHelp.showData(goodsPrice, "%.2f"))));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart is requested again every time the fragment resumes.
		noNetReload();
	}

	@Override
	protected void noNetReload() {
		// When logged in, the cart is requested and the login prompt is hidden; otherwise every
		// cart view and the animation are hidden and only the login prompt shows.
		if (App.getInstance().isLogined()) {
			initBiz();
			llUnlogin.setVisibility(View.GONE);
			if (isFirst) {
				isFirst = false;
				startLoadAnim(mCartLl, loadAnim);
			}
		} else {
			llUnlogin.setVisibility(View.VISIBLE);
			mCartLl.setVisibility(View.GONE);
			loadAnim.setVisibility(View.GONE);
			mCartBlankLl.setVisibility(View.GONE);
		}
	}

	// 失效商品尾部视图
	class BottomView {

		LinearLayout deleteInvaidGoodsLl;

	}

}
