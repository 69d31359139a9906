/*
 * Shows an order confirmation screen: it loads grouped goods either from a check-order request or
 * from a JSON string handed in by the caller, then shows the delivery address, identity card
 * details, points, red-envelope discount and the amount to pay. setShow stores the discount, total
 * and identity state. The points toggle and the results from the address, red-envelope and
 * identity screens change that state and redraw it, mostly through setRedIntegration. Submitting
 * calls createOrder, which needs an address and sends the cart record ids with the chosen bonus
 * and points. It then opens the payment method screen with the first returned order number. The
 * back button and the back key both go through a confirmation dialog before the screen closes.
 */
package com.calvera.order.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.alipay.OrderSn;
import com.calvera.bean.Address;
import com.calvera.bean.CartGoods;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.bean.resp.SearchIdentityBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.dialog.OrderPreferentialDialog;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.order.adapter.OrderPayAdapter;
import com.calvera.order.http.CreateOrderBiz;
import com.calvera.order.http.GetCheckOrderBiz;
import com.calvera.red.ui.AvailableRedActivity;
import com.calvera.setting.http.SearchIdentityBiz;
import com.calvera.setting.ui.AddIdentityActivity;
import com.calvera.setting.ui.AddrManagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends LoadActivity {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Request code for the identity screen. It differs from 9 (address) and 170 (red envelope), so
     * onActivityResult can tell the three results apart.
     */
    private final static int OVERSEAS_ADS = 230;
    private ExpandableListView mPayEl;
    private TextView mTotalPriceTv;
    private OrderPayAdapter mPayAdapter;
    private List<ShoppingCar> mDataSource;
    private TextView payOrder,tvAddress;
    private DisplayImageOptions mDisplayImageOptions;

    private Address mAddress;
    private AlertDialog mAddrDialog;

    private ImageView loadAnim;
    private List<CartGoods> cartGoodsList;
    private String recID;

    private GetCheckOrderBiz mGetCheckOrderBiz;
    private CreateOrderBiz mCreateOrderBiz;
    private Dialog mGiveUpDialog;

    private View llAdd;
    /**
     * Height in pixels that reload derives from 100dp. The scroll distance is divided by it to get
     * the header alpha, and getScrollY caps its result at this value, so the ratio stays between 0
     * and 1.
     */
    private float original;
    private boolean payFail;
    private List<OrderSn> mOrderSns;

    private TopView topView;
    private BottomView bottomView;

    /**
     * Identity currently shown in the header. Its id goes into the order request, or an empty
     * string when it is null.
     */
    private IdentityBeanResp identityBeanResp;
    /**
     * ID_card_display flag from the server. Only the value 1 makes setIdentity show the identity
     * area.
     */
    private int idCardStatus;
    /**
     * Copy of the usable points. It lets the toggle restore the amount after it was set to "0".
     */
    private String integralUseable;

    /**
     * Money value of the current points from MoneyHelp.calculatePoints. It is shown beside the
     * points and passed into MoneyHelp.showMoney.
     */
    private double arrivedCosts;
    /**
     * Raw total_amount string from the server, the base for the amount to pay.
     */
    private String totalAmount;
    private double showMoney;
    private DiscountBeanResp discountBeanResp;
    private LinearLayout llContent;
    private SearchIdentityBiz searchIdentityBiz;
    /**
     * JSON payload passed by the caller when no selected goods extra is present. reload parses it.
     */
    private String response;
    public static final String RESPONSE = "response";

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only computed once the list has child views. The ratio drives the floating address
            // bar: for example, 50px scrolled with original at 200px gives 0.25, which keeps llAdd
            // hidden.
            if (mPayEl.getChildCount() > 0) {
                float scaleY = getScrollY(firstVisibleItem) / original;
                setBg(scaleY);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            CommonMethod.setOnclick(OrderPayActivity.this,getResources().getString(R.string.text_querendingdan_5));
            // Before any discount has loaded, the toggle does nothing beyond recording the click.
            if (Helper.isNull(discountBeanResp)) {
                return;
            }
            // Checking restores the saved amount. Unchecking first saves the current value, then
            // zeroes it. The order matters: with "500" usable, unchecking stores "500" and sets
            // "0", and checking again puts "500" back.
            if (isChecked) {
                discountBeanResp.integral_useable = integralUseable;
            }else{
                integralUseable = discountBeanResp.integral_useable;
                // 0:不使用积分
                discountBeanResp.integral_useable = "0";
            }
            setRedIntegration();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_activity);
        initializationData();
    }

	@Override
	protected void getParams_2() {
		// The selected goods extra takes precedence over RESPONSE. If neither is present, both
		// fields stay null and reload takes the JSON branch.
		Intent intent = getIntent();
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:select_goods")) {
			    cartGoodsList = intent.getParcelableArrayListExtra("extra:select_goods");
			} else if (intent.hasExtra(RESPONSE)){
			    response = intent.getStringExtra(RESPONSE);
			}
		}
	}

	@Override
	protected void initViews() {
        llAdd = findView(R.id.ll_add);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);

		llContent = (LinearLayout) findView(R.id.cart_ll);
		mTotalPriceTv = (TextView) findView(R.id.total_price_tv);
		mPayEl = (ExpandableListView) findView(R.id.pay_el);
		tvAddress = (TextView) findView(R.id.tv_address);

        addTopView();
        addBottomView();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.text_order_pay_title);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		payOrder = (TextView) findViewById(R.id.order_pay_tv);
		payOrder.setOnClickListener(onClickListener);

		mPayEl.setOnScrollListener(onScrollListener);
	}

	@Override
	protected void reload() {
	    // Starts with the floating address bar hidden at alpha 0.
	    original = ResourceHelper.Dp2Px(this, 100);
	    setBg(0f);
	    payFail = false;
	    // Image options for the adapter: the default icon for loading, failure and empty URIs,
	    // corners rounded with radius 8, and the RGB_565 config.
	    mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(8)).build();
        mDataSource = new ArrayList<ShoppingCar>();
        mPayAdapter = new OrderPayAdapter(this, mDataSource, mDisplayImageOptions);
        mPayEl.setAdapter(mPayAdapter);
        mPayEl.setGroupIndicator(null);
        mPayEl.setOnGroupClickListener(onGroupClickListener);
		// With selected goods, the screen shows the loading animation and sends their rec_ids to
		// the check-order request. The reply arrives later in the listener built by initBiz.
		// Otherwise the caller's JSON is parsed here and shown at once.
		if (Helper.isNotNull(cartGoodsList)) {
		    startLoadAnim(llContent, loadAnim);
	        initBiz();
	        JSONArray jsonArray = new JSONArray();
	        for (CartGoods cartGoods : cartGoodsList) {
	            jsonArray.put(cartGoods.rec_id);
	        }
	        mGetCheckOrderBiz.request(jsonArray);
		} else {
		    // 解析传入的 response
		    try {
                JSONObject jsonObject = new JSONObject(response);
                // The topic and seller arrays are both parsed as ShoppingCar groups. setShow puts
                // the topic groups first.
                List<ShoppingCar> topic = CommonMethod.parseList(jsonObject.optString("topic"),new TypeToken<List<ShoppingCar>>(){}.getType());
                List<ShoppingCar> cartList = CommonMethod.parseList(jsonObject.optString("seller"),new TypeToken<List<ShoppingCar>>(){}.getType());
                Address address = CommonMethod.parse(jsonObject.optString("consignee"),Address.class);
                DiscountBeanResp discount = CommonMethod.parse(jsonObject.optString("discount"),DiscountBeanResp.class);
                String total_amount = jsonObject.optString("total_amount");
                // optInt yields 0 when the key is missing, and 0 makes setIdentity hide the
                // identity area.
                int idCardStatus = jsonObject.optInt("ID_card_display");
                IdentityBeanResp identityBeanResp = CommonMethod.parse(jsonObject.optString("ID_card"),IdentityBeanResp.class);
                recID = jsonObject.optString("rec_id");
                // Only the seller list is replaced with an empty list. setShow skips a null topic
                // list on its own.
                if (Helper.isNull(cartList)) {
                    cartList = new ArrayList<ShoppingCar>();
                }
                setShow(topic,cartList,address,total_amount,discount,idCardStatus,identityBeanResp);
            } catch (JSONException e) {
            }
		}
	}

	private void setBg(float bg){
	    // The bar appears only from ratio 0.3 up, with alpha equal to the ratio: 0.5 shows it half
	    // transparent, 0.2 hides it.
	    llAdd.setVisibility(0.3 <= bg ? View.VISIBLE : View.GONE);
        ViewCompat.setAlpha(llAdd, bg);
    }

	/**
	 * Adds the absolute top offsets of the child views from index 0 through firstVisibleItem,
	 * skipping indices beyond the current child count. It stops at original. Example: with
	 * original at 200 and child tops of -150 and 80, the sum reaches 150, then 230, so it returns
	 * 200 and the ratio is 1.
	 */
	private float getScrollY(int firstVisibleItem) {
        float count = 0;
        if (Helper.isNotNull(mPayEl)) {
            int size = mPayEl.getChildCount();
            for (int i = 0; i <= firstVisibleItem; i++) {
                if (size > i) {
                    View v = mPayEl.getChildAt(i);
                    if (Helper.isNotNull(v)) {
                        count  += Math.abs(v.getTop());
                        if (original <= count) {
                            count = original;
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    private void addBottomView(){
        // Footer holding the points toggle, the points text, the red-envelope row and the offers
        // link. It is added as a footer that cannot be selected.
        View listBottomView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_order_pay_bottom);
        bottomView = new BottomView();
        ((ToggleButton)listBottomView.findViewById(R.id.iv_available_points)).setOnCheckedChangeListener(onCheckedChangeListener);
        bottomView.tvAvailablePoints = (TextView) listBottomView.findViewById(R.id.tv_available_points);
        bottomView.useRed = (TextView) listBottomView.findViewById(R.id.iv_use_red);
        listBottomView.findViewById(R.id.rl_red).setOnClickListener(onClickListener);
        mPayEl.addFooterView(listBottomView, null, false);
        listBottomView.findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(onClickListener);
    }

	private void addTopView() {
        // Header holding the receiver, address and identity views. Tapping addr_ll opens the
        // address picker.
        View listTopView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.order_pay_list_top);
        topView = new TopView();
        topView.mReceMobileTv = (TextView) listTopView.findViewById(R.id.mobile_tv);
        topView.mReceAddrTv = (TextView) listTopView.findViewById(R.id.addr_tv);
        topView.identityOne = listTopView.findViewById(R.id.vw_identity_one);
        topView.identityTwo = listTopView.findViewById(R.id.vw_identity_two);
        topView.llIdentity = (LinearLayout) listTopView.findViewById(R.id.ll_identity);
        topView.tvIdentity = (TextView) listTopView.findViewById(R.id.tv_identity);
        topView.llIdentityContent = (LinearLayout) listTopView.findViewById(R.id.ll_identity_content);
        listTopView.findViewById(R.id.addr_ll).setOnClickListener(onClickListener);
        mPayEl.addHeaderView(listTopView, null, false);
    }

	/**
	 * Rebuilds the group list with topic groups first, then seller groups. It expands every group,
	 * which stays open because group clicks are consumed. It then applies the address, the
	 * identity, the discount and the total, and finally recomputes the amount to pay.
	 */
	private void setShow(List<ShoppingCar> topic,List<ShoppingCar> cartList,Address address,String total_amount,DiscountBeanResp discount,int idCardStatus,IdentityBeanResp identityBeanResp){
	    mDataSource.clear();
        if (Helper.isNotNull(topic)) {
            mDataSource.addAll(topic);
        }
        if (Helper.isNotNull(cartList)) {
            mDataSource.addAll(cartList);
        }
        // Counts groups after mDataSource has been refilled, so every new group is expanded.
        for (int i = 0, size = mPayAdapter.getGroupCount(); i < size; i++) {
            mPayEl.expandGroup(i);
        }
        mPayAdapter.notifyDataSetChanged();
        // 海淘身份信息
        this.identityBeanResp = identityBeanResp;
        this.idCardStatus = idCardStatus;
        checkAddress(address);
        // 是否显示海淘身份信息
        if (Helper.isNull(address)) {
            setVisibility(View.GONE, View.GONE);
        }else{
            setIdentity(idCardStatus, identityBeanResp);
        }
        discountBeanResp = discount;
        totalAmount = total_amount;
        if(Helper.isNotNull(discountBeanResp)){
            // The saved points are taken from the fresh discount, so a later toggle restores the
            // server's value.
            integralUseable = discountBeanResp.integral_useable;
        }
        setRedIntegration();
    }

	private void initBiz() {
		   // The request is built once per reload with selected goods. Success stops the loading
		   // animation and passes every field to setShow. Failure switches to the no-data view and
		   // shows the message.
		   mGetCheckOrderBiz = new GetCheckOrderBiz(this, new GetCheckOrderBiz.OnGetCheckOrderListener() {
	            @Override
	            public void onResponeOk(List<ShoppingCar> topic, List<ShoppingCar> cartList, Address address,String total_amount,DiscountBeanResp discount,
	                    int idCardStatus,IdentityBeanResp identityBeanResp) {
	                clearLoadAnim(llContent, loadAnim);
	                setShow(topic, cartList, address, total_amount, discount, idCardStatus, identityBeanResp);
	            }

	            @Override
	            public void onResponeFail(String msg, int responseCode) {
	                noDataLoadAnim(llContent, loadAnim);
	                ToastUser.showToast(msg);
	            }
	        });
    }

	/**
	 * Has three outcomes. A status other than 1 hides everything. Status 1 with a card number
	 * shows the name with the first and last character of the number; for "ABCD" that is 'A' and
	 * 'D'. Status 1 without a card number shows the add prompt and its separators and makes the
	 * prompt open AddIdentityActivity.
	 */
	private void setIdentity(int idCardStatus,IdentityBeanResp identityBeanResp){
	    if (Helper.isNotNull(topView)) {
	        if(1 == idCardStatus){
	            if (Helper.isNotNull(identityBeanResp) && Helper.isNotEmpty(identityBeanResp.ID_card)) {
	                setVisibility(View.VISIBLE, View.GONE);
	                int size = identityBeanResp.ID_card.length();
	                topView.tvIdentity.setText(getString(R.string.text_id_card_pay,identityBeanResp.name,size == 0 ? "" :identityBeanResp.ID_card.charAt(0),size == 0 ? "" :identityBeanResp.ID_card.charAt(size - 1)));
	            }else{
	                setVisibility(View.GONE, View.VISIBLE);
	                topView.llIdentity.setOnClickListener(onClickListener);
	            }
	        }else{
	            setVisibility(View.GONE, View.GONE);
	        }
        }
    }

	/**
	 * viewOne controls the filled identity content. viewTwo controls the add prompt row and both
	 * separator views together.
	 */
	private void setVisibility(int viewOne, int viewTwo) {
        topView.llIdentityContent.setVisibility(viewOne);
        topView.identityOne.setVisibility(viewTwo);
        topView.identityTwo.setVisibility(viewTwo);
        topView.llIdentity.setVisibility(viewTwo);
	}

	/**
	 * Needs both the discount and the footer. With a bonus_money of 0 it shows the "not used" text
	 * instead of an amount. Every other case computes the total minus the points value and the
	 * bonus, formatted to two decimals.
	 */
	private void setRedIntegration(){
	    if (Helper.isNotNull(discountBeanResp) && Helper.isNotNull(bottomView)) {
            arrivedCosts = MoneyHelp.calculatePoints(discountBeanResp.integral_useable);
            bottomView.tvAvailablePoints.setText(getString(R.string.text_pay_available_points,discountBeanResp.integral_useable,arrivedCosts));
            if(0 == discountBeanResp.bonus_money){
                bottomView.useRed.setText(R.string.text_no_user);
            }else{
                bottomView.useRed.setText(String.format(getString(R.string.text_cut_back),discountBeanResp.bonus_money));
            }
            // 红包类型为 3 或 4 时实付金额固定为 0.01
            if(3 == discountBeanResp.bonus_type_id || 4 == discountBeanResp.bonus_type_id){
                showMoney = 0.01;
            }else{
                showMoney = MoneyHelp.showMoney(totalAmount, arrivedCosts, discountBeanResp.bonus_money);
            }
            mTotalPriceTv.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
        }
    }

	/**
	 * With no address, it hides the receiver line and shows a dialog that cannot be cancelled by
	 * touch. The dialog is built once and reused; "yes" opens the address picker with request code
	 * 9. With an address, it stores it in mAddress, which createOrder and searchIdentity depend
	 * on, and fills the header and the floating bar.
	 */
	protected void checkAddress(Address address) {
        if (Helper.isNull(address)) {
            if (Helper.isNotNull(topView)) {
                topView.mReceMobileTv.setVisibility(View.GONE);
            }
            if (Helper.isNull(mAddrDialog)) {
                mAddrDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.perfect_addr))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        Intent intent = new Intent(
                                                OrderPayActivity.this,
                                                AddrManagerActivity.class);
                                        intent.putExtra("select_addr",true);
                                        startActivityForResult(intent, 9);
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                }).create();
            }
            mAddrDialog.show();
        } else {
            mAddress = address;
            if (Helper.isNotNull(topView)) {
                topView.mReceMobileTv.setVisibility(View.VISIBLE);
                topView.mReceMobileTv.setText(new StringBuilder(String.valueOf(address.name))
                        .append(" ").append(address.mobile).toString());
                // Province, city, district and street are joined with no separator. The same text
                // is written to tvAddress.
                topView.mReceAddrTv.setText(new StringBuilder(String.valueOf(address.province))
                        .append(address.city).append(address.district)
                        .append(address.address).toString());
                tvAddress.setText(new StringBuilder(String.valueOf(address.province))
                        .append(address.city).append(address.district)
                        .append(address.address).toString());
            }
        }
    }

	/**
	 * The dialog is created lazily and reused. Cancel only dismisses, and yes closes the screen
	 * without an order.
	 */
	private void giveUpPay() {
        if (Helper.isNull(mGiveUpDialog)) {
            mGiveUpDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.text_mall_pay_give_up)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
        }

        mGiveUpDialog.show();
    }

	private void createOrder() {
		// The listener is created once and reused on later taps. On success it opens
		// OrderPayMethodActivity with the first order number only, then finishes this screen. On
		// failure it shows the message and hides the progress.
		if(Helper.isNull(mCreateOrderBiz)){
			mCreateOrderBiz = new CreateOrderBiz(this,new CreateOrderBiz.OnCreateOrderListener() {
				@Override
				public void onResponeOk(List<OrderSn> orderSns) {
					dismissProgress();
					mOrderSns = orderSns;
					String orderSn = orderSns.get(0).orderNo;
					Intent intent = new Intent(
							OrderPayActivity.this,
							OrderPayMethodActivity.class);
					intent.putExtra("extra:order_sn",orderSn);
					startActivity(intent);
					finish();
				}
				@Override
				public void onResponeFail(String msg, int responseCode) {
					ToastUser.showToast(msg);
					dismissProgress();
				}
			});
		}
		// No request is sent without an address; the user only gets a toast.
		if(Helper.isNull(mAddress)){
		    ToastUser.showToast(R.string.text_mall_pay_shipping_address);
		}else{
			showProgress();
			// Without discount data, the order goes out with bonus "0" and points "0".
			if(Helper.isNull(discountBeanResp)){
			    mCreateOrderBiz.request(mAddress.id,getCartId(),"0","0",Helper.isNull(identityBeanResp) ? "" : identityBeanResp.id);
			}else{
				mCreateOrderBiz.request(mAddress.id,getCartId(),discountBeanResp.bonus_id,discountBeanResp.integral_useable,Helper.isNull(identityBeanResp) ? "" : identityBeanResp.id);
			}
		}
	}

    /**
     * Same ids as getCartId, but as strings. The list goes to the red-envelope screen: the
     * selected goods' rec_ids, or the single recID from the JSON payload.
     */
    private List<String> cartID() {
        List<String> cartGoods = new ArrayList<String>();
        if (Helper.isNull(cartGoodsList)) {
            cartGoods.add(recID);
        } else {
            for (CartGoods cartGood : cartGoodsList) {
                cartGoods.add(cartGood.rec_id + "");
            }
        }
        return cartGoods;
    }

    /**
     * Builds the JSON id array for the order request. It holds every selected goods rec_id, or
     * just recID when the screen came from a JSON payload.
     */
    private JSONArray getCartId() {
    	JSONArray jsonArray = new JSONArray();
    	if(Helper.isNotNull(cartGoodsList)){
    		for (CartGoods cartGoods : cartGoodsList) {
    			jsonArray.put(cartGoods.rec_id);
    		}
    		return jsonArray;
    	}
    	jsonArray.put(recID);
    	return jsonArray;
    }

    private void searchIdentity() {
        // Called after a new address is picked. Success replaces the identity and redraws it with
        // the stored idCardStatus. A failure leaves the current identity in place. Nothing is sent
        // while mAddress is null.
        if (Helper.isNull(searchIdentityBiz)) {
            searchIdentityBiz = new SearchIdentityBiz(getApplicationContext(), new SearchIdentityBiz.SearchIdentityListener() {

                @Override
                public void onAddSuccess(SearchIdentityBeanResp searchIdentityBeanResp) {
                    identityBeanResp = searchIdentityBeanResp.ID_card;
                    setIdentity(idCardStatus,identityBeanResp);
                }

                @Override
                public void onAddFail(String msg, int responseCode) {

                }
            });
        }
        if (Helper.isNotNull(mAddress)) {
            searchIdentityBiz.request(mAddress.id);
        }
    }

    /***************************************** 截取交易内容 ****************************************************/
    private String buildSubject(){
        // Joins goods names across all groups with commas, with none after the last item of the
        // last group. Once the text passes 32 characters it returns the first 32 at once. For
        // example, "Tea" and "Cup" give "Tea,Cup".
        StringBuilder sb = new StringBuilder();
        if(Helper.isNotNull(mPayAdapter)){
            int groupCount = mPayAdapter.getGroupCount();
            for(int i = 0; i < groupCount; i++){
                ShoppingCar shopCar = mPayAdapter.getGroup(i);
                List<CartGoods> goods = shopCar.good_list;
                int size = goods.size();
                for(int j = 0; j < size; j++){
                    CartGoods good = goods.get(j);
                    sb.append(good.goods_name);
                    if(i != groupCount - 1 || j != size - 1){
                        sb.append(",");
                    }
                    if(sb.length() > 32){
                        return sb.substring(0, 32);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returning true consumes every group click, so the groups expanded in setShow cannot be
     * collapsed.
     */
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every view sharing this listener is dispatched by id. Most cases also record the
            // click through CommonMethod.setOnclick before acting.
            switch (v.getId()) {
            case R.id.tv_back:
                CommonMethod.setOnclick(OrderPayActivity.this,getResources().getString(R.string.text_querendingdan_1));
                giveUpPay();
                break;
            case R.id.addr_ll:
                CommonMethod.setOnclick(OrderPayActivity.this,getResources().getString(R.string.text_querendingdan_2));
                Intent addChooseIntent = new Intent(OrderPayActivity.this, AddrManagerActivity.class);
                addChooseIntent.putExtra("select_addr",true);
                // Request code 9 routes the picked address to checkAddress and searchIdentity in
                // onActivityResult.
                startActivityForResult(addChooseIntent, 9);
                break;
            case R.id.order_pay_tv:
                createOrder();
                break;
            case R.id.rl_red:
                CommonMethod.setOnclick(OrderPayActivity.this,getResources().getString(R.string.text_querendingdan_6));
                Intent intent = new Intent(OrderPayActivity.this, AvailableRedActivity.class);
                // The cart id list travels under the "total_amount" key, and request code 170
                // brings the chosen bonus back.
                intent.putStringArrayListExtra("total_amount", (ArrayList<String>) cartID());
                startActivityForResult(intent, 170);
                break;
            case R.id.order_pay_bottom_youhui:
                OrderPreferentialDialog dialog = new OrderPreferentialDialog(OrderPayActivity.this);
                dialog.show();
                break;
            case R.id.ll_identity:
                // The identity screen opens only once an address exists, and it is given the
                // receiver's name.
                if (Helper.isNotNull(mAddress)) {
                    Intent intentIdentity = new Intent(OrderPayActivity.this,AddIdentityActivity.class);
                    intentIdentity.putExtra(AddIdentityActivity.USERNAME,mAddress.name);
                    startActivityForResult(intentIdentity, OVERSEAS_ADS);
                }
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results without data, are ignored for all three request codes.
        if (RESULT_OK == resultCode && Helper.isNotNull(data)) {
            switch (requestCode) {
            case 9:
                if (data.hasExtra("extra:address")) {
                    Address address = data.getParcelableExtra("extra:address");
                    checkAddress(address);
                    // The identity is queried again because it is fetched per address id.
                    searchIdentity();
                }
                break;
            case 170:
                // A returned bonus is applied only after discount data has loaded. A null bonus
                // resets the id to "0" and the money and type to 0, which shows "not used" and
                // drops the 0.01 rule.
                if (data.hasExtra("total_amount") && Helper.isNotNull(discountBeanResp)) {
                    BonusListBeanResp bonusListBeanResp = (BonusListBeanResp) data.getSerializableExtra("total_amount");
                    if (Helper.isNotNull(bonusListBeanResp)) {
                        discountBeanResp.bonus_id = bonusListBeanResp.bonus_id + "";
                        discountBeanResp.bonus_money = Integer.valueOf(bonusListBeanResp.bonus_money);
                        discountBeanResp.bonus_type_id = bonusListBeanResp.bonus_type_id;
                    }else{
                        discountBeanResp.bonus_id = "0";
                        discountBeanResp.bonus_money = 0;
                        discountBeanResp.bonus_type_id = 0;
                    }
                    setRedIntegration();
                }
                break;
            case OVERSEAS_ADS:
                if (data.hasExtra(AddIdentityActivity.IDENTITY)) {
                    // The identity returned by AddIdentityActivity replaces the current one and is
                    // redrawn with the stored status.
                    identityBeanResp = (IdentityBeanResp) data.getSerializableExtra(AddIdentityActivity.IDENTITY);
                    setIdentity(idCardStatus,identityBeanResp);
                }
                break;
            }
        }
    }

    /**
     * Opens the order list with the given order type, reports RESULT_OK to the caller and closes
     * this screen.
     */
    private void jumpActivity(int orderType) {
        Intent orderIntent = new Intent(this, MyOrderActivity.class);
        orderIntent.putExtra("extra:order_type", orderType);
        startActivity(orderIntent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The hardware back key shows the same give-up confirmation as the title back button.
     */
    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        giveUpPay();
    }

    /**
     * Holds the header views found in addTopView, so setIdentity, setVisibility and checkAddress
     * can update them.
     */
    class TopView {
        TextView mReceMobileTv;
        TextView mReceAddrTv;
        View identityOne;
        View identityTwo;
        LinearLayout llIdentity;
        TextView tvIdentity;
        LinearLayout llIdentityContent;
    }

    /**
     * Holds the footer text views that setRedIntegration rewrites.
     */
    class BottomView {
        TextView tvAvailablePoints;
        TextView useRed;
    }
}
