/*
 * Renders a refund's log as a vertical timeline with one row per LogListBeanResp, through
 * BasicsAdapter hooks that pass the current item and holder along in fields. Each row sets its
 * connector lines by position, sizes and loads an icon according to op_type, colors the status by
 * is_end, and shows up to three cue lines. Two sets of image options and two layout parameter
 * objects are built once per adapter and shared by all rows.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.LogListBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RefundDatailAdapter extends BasicsAdapter<LogListBeanResp> {

	private LogListBeanResp logListBeanResp;
	private ViewHolder holder;

	/**
	 * Uses default_ic while loading, on failure and for an empty URI, and decodes as RGB_565 (2
	 * bytes per pixel) with IN_SAMPLE_INT downscaling.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Same decoding, but with the mother_photo placeholder and a RoundedBitmapDisplayer with a
	 * corner radius of 150 px.
	 */
	private DisplayImageOptions mMotherOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mother_photo).showImageOnFail(R.drawable.mother_photo).showImageForEmptyUri(R.drawable.mother_photo)
			.displayer(new RoundedBitmapDisplayer(150)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	private LinearLayout.LayoutParams longParams;
	private LinearLayout.LayoutParams shortParams;
	
	public RefundDatailAdapter(Context act, List<LogListBeanResp> dataList) {
		super(act, dataList);
		
		// Short params make a square icon 58dp per side with a 40dp left margin.
		int width = ResourceHelper.Dp2Px(act, 58.0F);// 58dp
		shortParams = new LinearLayout.LayoutParams(width, width);
		shortParams.leftMargin = ResourceHelper.Dp2Px(act, 40.0F);
		
		// The width variable is reused: long params are 70dp wide (35dp doubled) by 35dp high,
		// with a 28dp left margin.
		width = ResourceHelper.Dp2Px(act, 35.0F);// 35dp
		longParams = new LinearLayout.LayoutParams(width * 2, width);
		longParams.leftMargin = ResourceHelper.Dp2Px(act, 28.0F);
		
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			logListBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View view) {
		view = ResourceHelper.loadLayout(act, R.layout.item_refund_detail);
		holder = new ViewHolder();
		holder.vwTop = view.findViewById(R.id.vw_top);// 上面线
		holder.vwBottom = view.findViewById(R.id.vw_bottom);// 下面线
		holder.vwLine = view.findViewById(R.id.vw_line);//头部分割线
		holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);//头像
		holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
		holder.tvReason = (TextView) view.findViewById(R.id.tv_reason);
		holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
		holder.tvMoneyGo = (TextView) view.findViewById(R.id.tv_money_go);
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
			if (Helper.isNotNull(logListBeanResp)) {
				//第一条
				if(position == 0){
					// With 3 rows, row 0 shows only the top line, row 2 only the bottom line, and
					// row 1 neither; with a single row, only this first branch applies.
					holder.vwTop.setVisibility(View.VISIBLE);
					holder.vwBottom.setVisibility(View.GONE);
				//最后一条
				}else if(getCount() == (position + 1)){//这两个判断不能合并
					holder.vwTop.setVisibility(View.GONE);
					holder.vwBottom.setVisibility(View.VISIBLE);
				//中间	
				}else {
					holder.vwTop.setVisibility(View.GONE);
					holder.vwBottom.setVisibility(View.GONE);
				}
				
				// Types 0 and 3 share the square icon with default options, 1 uses the square icon
				// with rounded options, and 2 uses the wide icon; any other value leaves the size
				// and image from the row's previous use.
				switch (logListBeanResp.op_type) {
				case 0: //买家申请退款
				case 3://小管家申请退款
					holder.ivIcon.setLayoutParams(shortParams);
					ImageLoader.getInstance().displayImage(logListBeanResp.img, holder.ivIcon, mOptions);
					break;
				case 1:// 宝妈审核
					holder.ivIcon.setLayoutParams(shortParams);
					ImageLoader.getInstance().displayImage(logListBeanResp.img, holder.ivIcon, mMotherOptions);
					break;
				case 2://ai3商家
					holder.ivIcon.setLayoutParams(longParams);
					ImageLoader.getInstance().displayImage(logListBeanResp.img, holder.ivIcon, mOptions);
					break;

				default:
					break;
				}
				
				// is_end equal to 1 selects text_daily_view, and any other value selects
				// text_daily_ten_title.
				holder.tvStatus.setTextColor(act.getResources().getColor(1 == logListBeanResp.is_end ? R.color.text_daily_view : R.color.text_daily_ten_title));
				
				holder.tvStatus.setText(logListBeanResp.op_show);
				holder.tvTime.setText(logListBeanResp.add_time_format);
				
				// Cue entries fill tvReason, tvMoney and tvMoneyGo in that order, and entries past
				// the third are not shown; for example, size 2 shows the reason and money lines
				// and hides the third.
				if(Helper.isNotNull(logListBeanResp.cue) && logListBeanResp.cue.size() > 0){
					int size = logListBeanResp.cue.size();
					holder.vwLine.setVisibility(View.VISIBLE);
					holder.tvReason.setVisibility(View.VISIBLE);
					holder.tvReason.setText(logListBeanResp.cue.get(0));
					
					if(size > 1){ //2个
						holder.tvMoney.setVisibility(View.VISIBLE);
						holder.tvMoney.setText(logListBeanResp.cue.get(1));
						if(size > 2){//3个
							holder.tvMoneyGo.setVisibility(View.VISIBLE);
							holder.tvMoneyGo.setText(logListBeanResp.cue.get(2));
						}else {
							holder.tvMoneyGo.setVisibility(View.GONE);
						}
					}else{
						holder.tvMoney.setVisibility(View.GONE);
						holder.tvMoneyGo.setVisibility(View.GONE);
					}
				}else {
					// A null or empty cue list hides the divider and all three lines, which clears
					// what a recycled row may have shown.
					holder.vwLine.setVisibility(View.GONE);
					holder.tvReason.setVisibility(View.GONE);
					holder.tvMoney.setVisibility(View.GONE);
					holder.tvMoneyGo.setVisibility(View.GONE);
				}
				
			}
		}
	}

	class ViewHolder {
		View vwTop;
		View vwBottom;
		View vwLine;
		ImageView ivIcon;
		TextView tvStatus;
		TextView tvTime;
		TextView tvReason;
		TextView tvMoney;
		TextView tvMoneyGo;
	}

}
