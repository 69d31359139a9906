/*
 * Lists payment methods with a logo, a name and a selected or unselected icon, by filling in
 * BasicsAdapter's hooks. getShowData stores the item for a position in payMethod, setViewHolder or
 * getViewHolder supplies the row and sets holder, and setItemData binds the two. Binding reads
 * whatever those fields hold, so it depends on the other hooks having run first for the same row.
 * The selected overloads clear the select flag on every method before marking the chosen one.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.PayMethod;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PayMethodAdapter extends BasicsAdapter<PayMethod> {

	private PayMethod payMethod;
	private ViewHolder holder;

	private DisplayImageOptions mOptions;

	public PayMethodAdapter(Context context, List<PayMethod> dataList, DisplayImageOptions options) {
		super(context, dataList);
		mOptions = options;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			payMethod = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View view) {
		// The incoming view is ignored, and a fresh row is inflated from act.
		view = ResourceHelper.loadLayout(act, R.layout.order_pay_method_item);
		holder = new ViewHolder();
		holder.payMethodSelectImg = (ImageView) view.findViewById(R.id.pay_method_select_img);
		holder.payMethodImg = (ImageView) view.findViewById(R.id.pay_method_img);
		holder.payMethodNameTv = (TextView) view.findViewById(R.id.pay_method_tv);
		holder.ivLine = (ImageView) view.findViewById(R.id.ll_line);
		view.setTag(holder);
		return view;
	}

	@Override
	protected View getViewHolder(View view) {
		if (Helper.isNotNull(view)) {
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	@Override
	protected void setItemData(int position) {
		if (Helper.isNotNull(holder)) {
			if (Helper.isNotNull(payMethod)) {
				ImageLoader.getInstance().displayImage(payMethod.logo, holder.payMethodImg, mOptions);
				holder.payMethodNameTv.setText(payMethod.pay_name);
				// select equal to 1 shows icon_xuanzhong; any other value shows icon_dian.
				holder.payMethodSelectImg.setImageResource(1 == payMethod.select ? R.drawable.icon_xuanzhong : R.drawable.icon_dian);
				
				// The divider is hidden only on the last row; for example, with 3 methods, row 2
				// has no line.
				holder.ivLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
				
			}
		}
	}

	class ViewHolder {
		ImageView payMethodSelectImg;
		ImageView payMethodImg;
		TextView payMethodNameTv;
		ImageView ivLine;
	}
	
	/**
	 * Clears every flag, then marks the list element equal to the argument; the argument must be
	 * in the list, because indexOf returns -1 otherwise and get then throws.
	 */
	public void selected(PayMethod payMethod){
		if(Helper.isNotNull(dataList)){
			for(PayMethod payM : dataList){
				if(1 == payM.select){
					payM.select = 0;
				}
			}
			dataList.get(dataList.indexOf(payMethod)).select = 1;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Works in a single pass by pay_id; if no id matches, every method ends up unselected, and if
	 * several match, all of them are marked.
	 */
	public void selected(int payMethodId){
		if (Helper.isNotNull(dataList)) {
			for (PayMethod payM : dataList) {
				if (1 == payM.select) {
					payM.select = 0;
				}
				if (payM.pay_id == payMethodId) {
					payM.select = 1;
				}
			}
			notifyDataSetChanged();
		}
	}
	

}
