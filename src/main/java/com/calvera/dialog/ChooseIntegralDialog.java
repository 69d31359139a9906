/*
 * Builds a translucent full-screen dialog that shows an item's image, name, remaining count and
 * points price, a confirm button and, when present, a list of specifications. It reports buyNow
 * and dismiss through ChooseIntegralInterface. showDialog builds the views only on its first call
 * and later reuses them; notifyDataSetChanged rewrites the count and price text from the stored
 * response. Clicks close through dismiss(), and the back key closes through the cancel listener;
 * each of these paths calls the interface's dismiss once.
 */
package com.calvera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.IntegralDetailBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.adapter.SpecificationAdapter;
import com.calvera.mall.adapter.SpecificationContentAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

//积分商城选择规格的弹窗
public class ChooseIntegralDialog{
	private SpecificationAdapter specificationAdapter;
	private IntegralDetailBeanResp integralDetailBeanResp;
	private Dialog dialog;
	private Activity act;
	private SpecificationContentAdapter.SelectValue selectValue;
	private DisplayImageOptions mOptions;
	
	private TextView tvMoney,limitTv;
	private ListView llSelect;
	private TextView tvConfirm;
	private ChooseIntegralInterface chooseInterface;

	public ChooseIntegralDialog(Activity act, SpecificationContentAdapter.SelectValue selectValue,
			ChooseIntegralInterface chooseInterface) {
		super();
		this.act = act;
		this.selectValue = selectValue;
		this.chooseInterface = chooseInterface;
		// Loading, failure and empty URIs all fall back to default_ic; RGB_565 stores 2 bytes per
		// pixel instead of 4 for ARGB_8888, so a 500×500 image takes about 0.5 MB instead of 1 MB.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public interface ChooseIntegralInterface {
		void buyNow();

		void dismiss();
	}

	public void showDialog(IntegralDetailBeanResp integralDetailBeanResp) {
		// A null response does nothing, not even show a previously built dialog.
		if (Helper.isNotNull(integralDetailBeanResp)) {
			this.integralDetailBeanResp = integralDetailBeanResp;
			if (Helper.isNull(dialog)) {
				dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
				View dialogView = ResourceHelper.loadLayout(act,
						R.layout.dialog_select_specification);
				
				//关闭界面
				dialogView.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
				dialogView.findViewById(R.id.rl_select).setOnClickListener(onClickListener);
				
				//商品图片
				ImageLoader.getInstance().displayImage(
						Helper.isNotNull(integralDetailBeanResp.pictures)&&integralDetailBeanResp.pictures.size()>0 ?
						integralDetailBeanResp.pictures.get(0).url:"",
						(ImageView) dialogView.findViewById(R.id.iv_image),mOptions);
				
				//商品名称
				((TextView) dialogView.findViewById(R.id.tv_name)).
				setText(integralDetailBeanResp.goods_name);
				
				//剩余数量
				limitTv = (TextView) dialogView.
						findViewById(R.id.tv_limit_number_of);
				limitTv.setText(act.getString(R.string.leave_num,
						integralDetailBeanResp.show_surplus_number));
				
				//展示积分
				tvMoney = (TextView) dialogView.
						findViewById(R.id.tv_money);
				tvMoney.setTextColor(act.getResources().getColor(R.color.text_intergral_user));
				tvMoney.setText(act.getString(R.string.text_user_integral_show,
						integralDetailBeanResp.show_exchange_integral));
				
				// 确定 购买
				tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
				tvConfirm.setVisibility(View.VISIBLE);
				tvConfirm.setOnClickListener(onClickListener);
				
				//加入购物车和立即购买
				dialogView.findViewById(R.id.tv_add_car).setVisibility(View.GONE);
				dialogView.findViewById(R.id.tv_buy_now).setVisibility(View.GONE);
				
				//商品规格
				if (Helper.isNotNull(integralDetailBeanResp.specification)
						&&integralDetailBeanResp.specification.size()>0) {
					// The adapter, and with it any later refresh, exists only when the response
					// has at least one specification; selectValue is passed through to it.
					specificationAdapter = new SpecificationAdapter(act, integralDetailBeanResp.specification, selectValue);
					llSelect = (ListView) dialogView.findViewById(R.id.ll_select);
					llSelect.setAdapter(specificationAdapter);
				}
				
				// Sets the window's enter and exit animation style and pushes the changed
				// attributes to the dialog.
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.h_main_menu_animstyle);  
                dialog.onWindowAttributesChanged(window.getAttributes());
                
				// dialog.dismiss() does not fire onCancel, so a back-key cancel reports dismiss
				// here while a click reports it through dismiss(), never both for one close.
				dialog.setOnCancelListener(onCancelListener);
				dialog.setContentView(dialogView);
			} else {
				// On reuse only the adapter is refreshed; the image, name and list keep what the
				// first response bound.
				if (Helper.isNotNull(specificationAdapter)) {
					specificationAdapter.notifyDataSetChanged();
				}
				
			}
			dialog.show();
		}
	}

	public void notifyDataSetChanged() {
		if (Helper.isNotNull(specificationAdapter)) {
			// limitTv and tvMoney are created in the same build step as the adapter, so a non-null
			// adapter means they exist; without specifications nothing is refreshed.
			limitTv.setText(act.getString(R.string.leave_num,
					integralDetailBeanResp.show_surplus_number));
			tvMoney.setText(act.getString(R.string.text_user_integral_show,
					integralDetailBeanResp.show_exchange_integral));
			specificationAdapter.notifyDataSetChanged();
		}
	}

	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (Helper.isNotNull(chooseInterface)) {
				chooseInterface.dismiss();
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// No break: after buyNow the confirm click falls through and closes the dialog like
			// iv_back and rl_select.
			case R.id.tv_confirm:
				if (Helper.isNotNull(chooseInterface)) {
					chooseInterface.buyNow();
				}
			case R.id.iv_back:
			case R.id.rl_select:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Closes the dialog if it was built and reports dismiss to the interface whenever one was
	 * given, even if showDialog was never called.
	 */
	public void dismiss(){
		if (Helper.isNotNull(dialog)) {
			dialog.dismiss();
		}
		if (Helper.isNotNull(chooseInterface)) {
			chooseInterface.dismiss();
		}
	}
}
