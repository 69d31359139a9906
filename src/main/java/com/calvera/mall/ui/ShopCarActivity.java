/*
 * Shows the shopping cart as an expandable list grouped by shop or topic, and lets the user select
 * goods, clear expired goods and start checkout. reload builds a fresh ShoppingCarAdapter and
 * calls initBiz, whose cart response reaches succ. succ splits each group's goods into valid and
 * expired groups via addShopping, sets the group selection flags and hands the list to the
 * adapter. Updates the adapter reports through modifyPriceListener are merged into the existing
 * groups, and the totals and select-all view are refreshed. Checkout sends the selected goods'
 * rec_id values for verification, and verificationResult routes the returned stat to payment or to
 * one of three dialogs.
 */
package com.calvera.mall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.CartGoods;
import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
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
import com.calvera.setting.ui.MobilePhoneBindActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 购物车
 *
 */
public class ShopCarActivity extends LoadActivity {
	// 选中有效状态
	private static final int SELECT_All = 1;
	// 未选中有效状态
	private static final int UN_SELECT_All = 0;
	// 有效商品
	public static final int EFFECTIVE_COMMODITY = 1;
	// 商品详情代码
	public final static int GOODS_DETAIL = 210;
	// 失效商品
	public static final int FAILURE_GOODS = 0;
	// 购物车选择所有的
	private boolean isSelectAll;
	// 购物车商品是否失效
	private boolean isGoodsInvalid;

	// 头部控件
	// 默认图片
	private LinearLayout mCartBlankLl;
	// 购物车商品
	private LinearLayout mCartLl;
	// 全选按钮
	private TextView mCartSelectImg;
	// 节约价格
	private TextView mSaveTv;
	// 总价
	private TextView mTotalPriceTv;
	// 购物车商品集合
	private ExpandableListView mShopCarEl;
	// 清空无效商品集合
	class BottomView {
		LinearLayout deleteInvaidGoodsLl;
	}
	/**
	 * Holder for the list footer; its deleteInvaidGoodsLl is shown when the last successful load
	 * found expired goods, and is hidden when clearing them fails.
	 */
	private BottomView bottomView;
	// 结算
	private TextView checkouttv;
	// 购物车商品适配器
	private ShoppingCarAdapter mShoppingCarAdapter;
	// 清空失效商品
	private GetCartClearInvalidBiz mGetCartClearInvalidBiz;
	// 购物车商品列表
	private GetCartListBiz mGetCartListBiz;
	// 验证是否可以提交订单
	private VerificationCheckOrderBiz verificationCheckOrderBiz;
	// 需要绑定手机
	private Dialog boundPhone;
	// 已有待处理单据
	private Dialog unpaidOrders;
	// 不能提交订单
	private BindSuccessDialog.Builder showPrompt;

	/**
	 * Passed with mCartLl to the startLoadAnim, clearLoadAnim and noDataLoadAnim calls around each
	 * cart request.
	 */
	private ImageView loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_car_activity);
		initializationData();
	}

	@Override
	protected void initViews() {
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		mCartBlankLl = (LinearLayout) findView(R.id.cart_blank_ll);
		mCartLl = (LinearLayout) findView(R.id.cart_ll);
		// The select-all control is the view with id goods_price_tv; its selected state is the
		// inverse of isSelectAll, so selected means not every group is selected.
		mCartSelectImg = (TextView) findView(R.id.goods_price_tv);
		mSaveTv = (TextView) findView(R.id.save_tv);
		mTotalPriceTv = (TextView) findView(R.id.total_price_tv);
		mShopCarEl = (ExpandableListView) findView(R.id.shopping_car_el);
		checkouttv = (TextView) findView(R.id.check_out_tv);
		// addBottomView needs mShopCarEl, so it runs only after that lookup; the footer's clear
		// button shares onClickListener.
		addBottomView();
		// 绑定点击事件
		mCartSelectImg.setOnClickListener(onClickListener);
		checkouttv.setOnClickListener(onClickListener);
		findViewById(R.id.shopping_img).setOnClickListener(onClickListener);
		findViewById(R.id.shop_back_tv).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// Flags start as all-selected with no expired goods; succ recomputes both from the server
		// data.
		isSelectAll = true;
		isGoodsInvalid = false;
		// A new adapter is built on every reload, wired to modifyPriceListener for cart updates
		// and to showProgressListener for its progress dialog.
		mShoppingCarAdapter = new ShoppingCarAdapter(this, modifyPriceListener, showProgressListener);
		mShopCarEl.setAdapter(mShoppingCarAdapter);
		// Removing the indicator, together with onGroupClickListener consuming group clicks, keeps
		// every group open once succ expands it.
		mShopCarEl.setGroupIndicator(null);
		mShopCarEl.setOnGroupClickListener(onGroupClickListener);
		startLoadAnim(mCartLl, loadAnim);
		initBiz();
	}

	/**
	 * 
	 * 屏幕滑倒底部添加清空所有失效商品view
	 */
	private void addBottomView() {
		View convertView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.expandablelistview_foot_delete_invalidgoods);
		bottomView = new BottomView();
		bottomView.deleteInvaidGoodsLl = (LinearLayout) convertView.findViewById(R.id.deleteinvalidgoods_ll);
		convertView.findViewById(R.id.clearInvalid_tv).setOnClickListener(onClickListener);
		mShopCarEl.addFooterView(convertView);
	}

	/**
	 * 有效和无效商品分类
	 *
	 */
	private List<ShoppingCar> addShopping(List<ShoppingCar> shoppingCars, List<ShoppingCar> cartList, int shopping) {
		// A null accumulator is replaced by a new list, so a first call may pass null; succ passes
		// an empty list and chains four calls onto it.
		if (Helper.isNull(shoppingCars)) {
			shoppingCars = new ArrayList<ShoppingCar>();
		}
		// f records whether the current source group gave at least one good of the wanted status;
		// groups that gave none are not added.
		boolean f = false;
		ShoppingCar shoppingcarone = new ShoppingCar();
		for (ShoppingCar shoppingCar : cartList) {
			// Null groups are skipped, and a group with a null good_list adds nothing because f
			// stays false.
			if (Helper.isNotNull(shoppingCar)) {
				if (Helper.isNotNull(shoppingCar.good_list)) {
					for (CartGoods cartGood : shoppingCar.good_list) {
						// Example: a seller group with goods of status 1 and 0 yields, on the
						// EFFECTIVE_COMMODITY pass, a copy holding only the status 1 good, and on
						// the FAILURE_GOODS pass a second copy holding the status 0 good, which
						// also sets isGoodsInvalid.
						if (shopping == cartGood.status) {
							// 判断是否有失效数据
							if (cartGood.status == FAILURE_GOODS) {
								isGoodsInvalid = true;
							}
							f = true;
							shoppingcarone.good_list.add(cartGood);
						}
					}
				}
				// Header fields are copied from the source group while good_list holds only the
				// matching goods; a fresh ShoppingCar is then started so the next group's goods do
				// not mix in.
				if (f) {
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
					shoppingcarone = new ShoppingCar();
					f = false;
				}
			}
		}
		return shoppingCars;
	}

	/**
	 * 初始化网络请求类
	 *
	 */
	private void initBiz() {
		// The request object is created once and reused; each call sends a new cart request,
		// whether it comes from reload, from clearing expired goods or from returning from goods
		// detail.
		if (Helper.isNull(mGetCartListBiz)) {
			mGetCartListBiz = new GetCartListBiz(this, new GetCartListBiz.OnGetCartsListener() {
				@Override
				public void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
					succ(cartList, cartTotal, topic);
				}

				@Override
				public void onResponeFail(String msg, int responseCode) {
					fail(msg);
				}

				// When the request object signals finish, the whole screen closes.
				@Override
				public void finish() {
					ShopCarActivity.this.finish();
				}
			});
		}
		mGetCartListBiz.request();
	}

	/**
	 * 清空失效的商品
	 *
	 */
	private void cartClearInvalid() {
		// Asks for confirmation first; the clear request is built on the first confirm and reused
		// afterwards.
		new CustomDialog.Builder(this)
				.setMessage(R.string.text_mall_clear_failure_goods)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Helper.isNull(mGetCartClearInvalidBiz)) {
							mGetCartClearInvalidBiz = new GetCartClearInvalidBiz(ShopCarActivity.this, new GetCartClearInvalidBiz.OnGetCartClearInvalidListener() {

								@Override
								public void onResponeOk() {
									// After the server confirms, every group holding at least one
									// expired good is dropped locally, and the cart is then
									// fetched again for fresh totals. The iterator's remove avoids
									// a concurrent modification error, and the break prevents a
									// second remove on the same group.
									if (Helper.isNotNull(mShoppingCarAdapter.mDataSource)) {
										// 移除含有失效商品的分组
										Iterator<ShoppingCar> iterator = mShoppingCarAdapter.mDataSource.iterator();
										while (iterator.hasNext()) {
											ShoppingCar shoppingCar = iterator.next();
											for (CartGoods cartGoods : shoppingCar.good_list) {
												if (cartGoods.status == FAILURE_GOODS) {
													iterator.remove();
													break;
												}
											}
										}
									}
									mShoppingCarAdapter.notifyDataSetChanged();
									initBiz();
								}

								@Override
								public void onResponeFail(String msg, int responseCode) {
									fail(msg);
									bottomView.deleteInvaidGoodsLl.setVisibility(View.GONE);
								}
							});
						}
						// The ids come from the adapter's getShopCarID; the loading animation
						// covers the list until succ or fail clears it.
						mGetCartClearInvalidBiz.request(mShoppingCarAdapter.getShopCarID());
						startLoadAnim(mCartLl, loadAnim);
					}
				}).show();
	}

	/**
	 * 网络请求成功
	 *
	 */
	private void succ(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
		// The loading animation is cleared whether or not the cart has data.
		clearLoadAnim(mCartLl, loadAnim);
		// The list is shown only when all three results and the adapter exist and cartList or
		// topic is non-empty; otherwise the blank cart view is shown.
		if (Helper.isNotNull(cartList) && Helper.isNotNull(cartTotal) && Helper.isNotNull(topic) && Helper.isNotNull(mShoppingCarAdapter) && ((cartList.size() > 0 || topic.size() > 0))) {
			mCartLl.setVisibility(View.VISIBLE);
			mCartBlankLl.setVisibility(View.GONE);
			// Four passes set the group order: valid topic groups, valid normal groups, expired
			// topic groups, then expired normal groups.
			List<ShoppingCar> shoppingCars = new ArrayList<ShoppingCar>();
			// Both flags are reset before the passes, because the expired passes set
			// isGoodsInvalid and the loop below clears isSelectAll.
			isGoodsInvalid = false;
			isSelectAll = true;
			// 有效的专题商品
			shoppingCars = addShopping(shoppingCars, topic, EFFECTIVE_COMMODITY);
			// 有效的普通商品
			shoppingCars = addShopping(shoppingCars, cartList, EFFECTIVE_COMMODITY);
			// 失效的专题商品
			shoppingCars = addShopping(shoppingCars, topic, FAILURE_GOODS);
			// 失效的普通商品
			shoppingCars = addShopping(shoppingCars, cartList, FAILURE_GOODS);
			// 填充数据
			for (ShoppingCar shoppingCar : shoppingCars) {
				// A group is marked selected (1) unless one of its non-null goods has checked 0,
				// and the first such good also clears isSelectAll. Example: goods checked 1 and 0
				// give selected 0 and isSelectAll false.
				if (Helper.isNotNull(shoppingCar)) {
					if (Helper.isNotNull(shoppingCar.good_list)) {
						shoppingCar.selected = 1;
						for (CartGoods goods : shoppingCar.good_list) {
							if (Helper.isNotNull(goods)) {
								if (goods.checked == UN_SELECT_All) {
									isSelectAll = false;
									shoppingCar.selected = UN_SELECT_All;
									break;
								}
							}
						}
					}
				}
			}
			mShoppingCarAdapter.setDataSource(shoppingCars);
			// The view is set selected when not everything is selected, matching selectAll.
			mCartSelectImg.setSelected(!isSelectAll);
			int size = mShoppingCarAdapter.getGroupCount();
			// Each group is expanded here so its goods show, since group clicks are consumed and
			// groups never toggle.
			for (int i = 0; i < size; i++) {
				mShopCarEl.expandGroup(i);
			}
			setShowData(cartTotal.saving, cartTotal.goods_amount, cartTotal.goods_price);
		} else {
			mCartBlankLl.setVisibility(View.VISIBLE);
			mCartLl.setVisibility(View.GONE);
		}
		// Runs in both branches; in the blank branch isGoodsInvalid keeps the value it already
		// had.
		bottomView.deleteInvaidGoodsLl.setVisibility(isGoodsInvalid ? View.VISIBLE : View.GONE);
	}

	/**
	 * 网络请求失败
	 *
	 * @param msg
	 */
	private void fail(String msg) {
		noDataLoadAnim(mCartLl, loadAnim);
	}

	/**
	 * 结算
	 *
	 */
	private void checkOut() {
		// Nothing is sent when no goods are selected; a toast asks for at least one instead.
		if (mShoppingCarAdapter.getSelectGoods(false).size() != 0) {
			ArrayList<CartGoods> cartGoods = mShoppingCarAdapter.getSelectGoods(false);
			// The request body is a JSON array of the selected goods' rec_id values.
			JSONArray jsonArray = new JSONArray();
			for (CartGoods cartGood : cartGoods) {
				jsonArray.put(cartGood.rec_id);
			}
			if (Helper.isNull(verificationCheckOrderBiz)) {
				// Created once with the application context and reused; a failure only shows the
				// server message as a toast.
				verificationCheckOrderBiz = new VerificationCheckOrderBiz(getApplicationContext(), new VerificationCheckOrderBiz.VerificationCheckOrderListener() {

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
		} else {
			ToastUser.showToast(R.string.text_select_at_least_the_same_commodity);
		}
	}

	/**
	 * 处理验证信息
	 *
	 */
	private void verificationResult(VerificationResultRespBean bean) {
		// stat 0 opens OrderPayActivity with the selected goods under request code 18, 1 shows a
		// plain prompt, 2 asks to bind a phone and 4 points to pending orders; any other value,
		// such as 3, does nothing.
		switch (bean.stat) {
			case 0:
				Intent intent = new Intent(this, OrderPayActivity.class);//该界面生成订单 并支付
				intent.putExtra("extra:select_goods", mShoppingCarAdapter.getSelectGoods(false));
				// Request code 18 is matched in onActivityResult, which closes this screen with
				// RESULT_OK when payment returns RESULT_OK.
				startActivityForResult(intent, 18);
				break;
			case 1:
				showPrompt(bean.msg);
				break;
			case 2:
				boundPhone(bean);
				break;
			case 4:
				unpaidOrders(bean);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示不能提交订单
	 *
	 */
	private void showPrompt(String msg) {
		// The builder is kept and reused, but its message is set and a new dialog is created on
		// each call; a null msg is replaced by an empty string.
		if (Helper.isNull(showPrompt)) {
			showPrompt = new BindSuccessDialog.Builder(this);
			showPrompt.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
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
	 * 已有待处理单据
	 *
	 */
	private void unpaidOrders(VerificationResultRespBean bean) {
		// The dialog is built once, so its message stays the one from the first bean that reached
		// here; later calls only show it again.
		if (Helper.isNull(unpaidOrders)) {
			unpaidOrders = new CustomDialog.Builder(this)
					.setMessage(bean.msg)
					.setNegativeButton(R.string.text_no, null)
					.setPositiveButton(R.string.text_it_is, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ShopCarActivity.this, MyOrderActivity.class);
							// The positive button opens MyOrderActivity with order type 0.
							intent.putExtra("extra:order_type", 0);
							startActivity(intent);
						}
					}).create();
		}
		unpaidOrders.show();
	}

	/**
	 * 需要绑定手机
	 *
	 */
	private void boundPhone(VerificationResultRespBean bean) {
		// Cached like unpaidOrders: built on the first stat 2 result and reused with that first
		// message.
		if (Helper.isNull(boundPhone)) {
			boundPhone = new CustomDialog.Builder(this)
					.setMessage(bean.msg)
					.setNegativeButton(R.string.text_no, null)
					.setPositiveButton(R.string.text_it_is, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ShopCarActivity.this, MobilePhoneBindActivity.class);
							// The flag is a String extra holding "true", not a boolean extra, so
							// the receiving screen has to read it as a string.
							intent.putExtra("isMobilePhoneBindSuccess", "true");
							startActivity(intent);
						}
					}).create();
		}
		boundPhone.show();
	}

	/**
	 * 点击全选按钮
	 *
	 */
	private void selectAll() {
		// Toggles on the current isSelectAll: when all are selected the adapter is told to
		// unselect all, otherwise to select all, and the view takes the inverse of the new state.
		// isSelectAll is not changed here; modify recomputes it from the groups.
		if (isSelectAll) {
			// 未全选逻辑
			mShoppingCarAdapter.selectOperate(UN_SELECT_All);
			mCartSelectImg.setSelected(true);
		} else {
			// 全选逻辑
			mShoppingCarAdapter.selectOperate(SELECT_All);
			mCartSelectImg.setSelected(false);
		}
	}

	/**
	 * 改变单项商品
	 *
	 */
	private ShoppingCarAdapter.ModifyPriceListener modifyPriceListener = new ShoppingCarAdapter.ModifyPriceListener() {

		// Receives fresh cart data from the adapter; each existing group is matched to its fresh
		// copy by topic_id for topic groups or by seller_id for the rest, as long as the adapter's
		// carList holds that key.
		@Override
		public void modify(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
			if (Helper.isNotNull(mShoppingCarAdapter.mDataSource)) {
				isSelectAll = true;
				for (ShoppingCar shoppingCar : mShoppingCarAdapter.mDataSource) {
					boolean f = true;
					// Groups with an empty topic_id are keyed by seller_id, and all other groups
					// by topic_id.
					if (Helper.isEmpty(shoppingCar.topic_id)) {
						f = mShoppingCarAdapter.carList.containsKey(shoppingCar.seller_id);
					} else {
						f = mShoppingCarAdapter.carList.containsKey(shoppingCar.topic_id);
					}
					if (Helper.isNotNull(topic)) {
						if (f) {
							for (ShoppingCar one : topic) {
								// A matched topic group is copied into the existing group and
								// removed from topic so it cannot match again; f is cleared so the
								// seller search below is skipped.
								if (mShoppingCarAdapter.carList.containsKey(one.topic_id) && sameId(one.topic_id, shoppingCar.topic_id)) {
									shoppingCar = setData(shoppingCar, one);
									topic.remove(one);
									f = false;
									break;
								}
							}
						}
					}
					if (Helper.isNotNull(cartList)) {
						if (f) {
							for (ShoppingCar one : cartList) {
								if (mShoppingCarAdapter.carList.containsKey(one.seller_id) && sameId(one.seller_id, shoppingCar.seller_id)) {
									shoppingCar = setData(shoppingCar, one);
									// Removed once matched, so each fresh seller group updates at
									// most one existing group.
									cartList.remove(one);
									break;
								}
							}
						}
					}
					// isSelectAll starts true and any group with selected 0 clears it; setData
					// leaves selected alone, so the value comes from the existing group object.
					if (shoppingCar.selected == UN_SELECT_All) {
						isSelectAll = false;
					}
				}
			}
			mCartSelectImg.setSelected(!isSelectAll);
			mShoppingCarAdapter.notifyDataSetChanged();
			// The blank view replaces the list when the adapter holds no groups.
			if (mShoppingCarAdapter.mDataSource.size() == 0) {
				mCartBlankLl.setVisibility(View.VISIBLE);
				mCartLl.setVisibility(View.GONE);
			} else {
				mCartBlankLl.setVisibility(View.GONE);
				mCartLl.setVisibility(View.VISIBLE);
			}
			// Totals are refreshed only when cartTotal is provided.
			if (Helper.isNotNull(cartTotal)) {
				setShowData(cartTotal.saving, cartTotal.goods_amount, cartTotal.goods_price);
			}
		}
	};

	/**
	 *  商品通用数据填充
	 * @param oldShoppingCart
	 * @param nowShoppingCart
     * @return
     */
	private ShoppingCar setData(ShoppingCar oldShoppingCart, ShoppingCar nowShoppingCart) {
		// Copies the header fields from the fresh group into the existing one and returns it; the
		// existing group's selected and good_list are kept.
		oldShoppingCart.seller_id = nowShoppingCart.seller_id;
		oldShoppingCart.shop_name = nowShoppingCart.shop_name;
		oldShoppingCart.seller_discount = nowShoppingCart.seller_discount;
		oldShoppingCart.goods_total = nowShoppingCart.goods_total;
		oldShoppingCart.topic_id = nowShoppingCart.topic_id;
		oldShoppingCart.topic_name = nowShoppingCart.topic_name;
		oldShoppingCart.discount_info = nowShoppingCart.discount_info;
		oldShoppingCart.dis_special_field = nowShoppingCart.dis_special_field;
		oldShoppingCart.jump_api = nowShoppingCart.jump_api;
		oldShoppingCart.topic_discount = nowShoppingCart.topic_discount;
		return oldShoppingCart;
	}

	private static boolean sameId(Object a, Object b) {
		// Null-tolerant equality: two nulls count as equal, and a null never equals a non-null.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 点击组监听
	 *
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes the click, so tapping a group never collapses or expands it.
			return true;
		}
	};

	/**
	 * 显示与关闭与ShoppingCarAdapter 关联的进度框
	 *
	 */
	private ShoppingCarAdapter.ShowProgressListener showProgressListener = new ShoppingCarAdapter.ShowProgressListener() {
		// Lets the adapter drive this activity's progress dialog through showProgress and
		// dismissProgress.
		@Override
		public void show() {
			showProgress();
		}

		@Override
		public void dismiss() {
			dismissProgress();
		}
	};

	/**
	 * 
	 * 设置显示的数据
	 *
	 * @param saving        节约
	 * @param goodsAmount    商品数量
	 * @param goodsPrice    商品价格
	 */
	private void setShowData(double saving, int goodsAmount, double goodsPrice) {
		// Both amounts go through MoneyHelp.showData with the "%.2f" pattern, the checkout label
		// gets the goods count, and the total price string is parsed as HTML so its markup is
		// rendered.
		mSaveTv.setText(getString(R.string.saving, MoneyHelp.showData(saving, "%.2f")));
		checkouttv.setText(getString(R.string.text_mall_clearing, goodsAmount));
		mTotalPriceTv.setText(Html.fromHtml(getString(R.string.total_price, MoneyHelp.showData(goodsPrice, "%.2f"))));
	}

	/**
	 * onActivityResult
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 18 is the payment screen opened from verificationResult; on RESULT_OK this screen
		// passes RESULT_OK back and closes, and any other result leaves the cart open.
		// GOODS_DETAIL (210) fetches the cart again.
		switch (requestCode) {
			case 18:
                if (Activity.RESULT_OK == resultCode) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
				break;

			case GOODS_DETAIL:
				// 刷新列表
				initBiz();
				break;
		}
	}


	/**
	 * onclick
	 *
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.shopping_img:
					startActivity(new Intent(ShopCarActivity.this, SlideMainActivity.class));
				case R.id.shop_back_tv:
					this.back();
					break;
				case R.id.check_out_tv:// 结算
					checkOut();
					break;
				case R.id.clearInvalid_tv:
					cartClearInvalid();
					break;
				case R.id.goods_price_tv:// 全选按钮
					selectAll();
					break;
				default:
					break;
			}
		}

		private void back() {
			// doBack ignores both arguments and just finishes the activity.
			ShopCarActivity.this.doBack(Activity.RESULT_OK, null);
		}

	};

	/**
	 * Overrides the base back handling to finish this screen directly, whatever the key code or
	 * event.
	 */
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	};
}
