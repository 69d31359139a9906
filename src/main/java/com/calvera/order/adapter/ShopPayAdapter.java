/*
 * Lists the goods of one order on an order detail screen through BasicsAdapter's hooks.
 * getShowData picks the OrderGoods for a position, setViewHolder or getViewHolder inflates or
 * reuses a row and stores its holder, and setItemData then fills that holder. These hooks share
 * the orderGoods and holder fields, so for one position they must run in that order. The Order
 * given by setOrder decides whether the list is cut to two rows and how divider lines are drawn,
 * while type picks price or points display.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Order;
import com.calvera.bean.req.OrderGoods;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 订单详情商品列表适配器
 */
public class ShopPayAdapter extends BasicsAdapter<OrderGoods> {
	/**
	 * Maximum number of rows shown while the order is collapsed, that is while isAll equals 0.
	 */
	private static final int SIZE = 2;
	private DisplayImageOptions mOptions;
	private int type;
	private ViewHolder holder;
	private OrderGoods orderGoods;
	private Order order;

	public ShopPayAdapter(Context act, List<OrderGoods> data, int type) {
		super(act, data);
		this.type = type;
		mOptions = new DisplayImageOptions.Builder() // @formatter:off
				.showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(8)).build();// @formatter:on
	}

	/**
	 * Must be called before getCount whenever the data list is set, because getCount reads
	 * order.isAll without a null check.
	 */
	public void setOrder(Order order) {
		this.order = order;
	}

	@Override
	public int getCount() {
		// A null list still reports one row. Otherwise, with 5 goods, isAll 0 gives the smaller of
		// 5 and 2, so 2 rows, and any other isAll gives 5.
		int size = 1;
		if (Helper.isNull(dataList)) {
			return size;
		}
		if (order.isAll == 0) {
			size = dataList.size() > SIZE ? SIZE : dataList.size();
		} else {
			size = dataList.size();
		}
		return size;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			orderGoods = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		// Always inflates a new layout and tags it with a new holder, which getViewHolder later
		// reads back from recycled views.
		convertView = ResourceHelper.loadLayout(act, R.layout.item_order_list_merchandise);
		holder = new ViewHolder();
		holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
		holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
		holder.goodsSpec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
		holder.tvshopPrice = (TextView) convertView.findViewById(R.id.tv_tvshop_price);
		holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
		holder.whetherReturn = (TextView) convertView.findViewById(R.id.tv_whether_return);
		// 屏幕宽度线
		holder.lineLength = convertView.findViewById(R.id.ll_line_length_data);
		// 数据内容线
		holder.lineData = convertView.findViewById(R.id.vw_line_data);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected View getViewHolder(View convertView) {
		if (Helper.isNotNull(convertView)) {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		if (Helper.isNotNull(holder)) {
			if (Helper.isNotNull(orderGoods)) {
				ImageLoader.getInstance().displayImage(orderGoods.img.thumb, holder.ivGoods, mOptions);
				holder.goodsName.setText(orderGoods.name);
				holder.goodsSpec.setText(orderGoods.goods_attr);
				// type 为 0 显示金额，否则显示积分
				holder.tvshopPrice.setText(type == 0 ? act.getString(R.string.money, orderGoods.goods_price) : act.getString(R.string.text_user_integral_show_two, orderGoods.exchange_integral));
				holder.tvNum.setText(act.getString(R.string.text_num, orderGoods.goods_number));
				if (Helper.isNotNull(dataList) && Helper.isNotNull(order)) {
					// 是否显示长线
					if (order.isAll == 0 && dataList.size() > SIZE && SIZE == (position + 1) || (position + 1) != dataList.size()) {
						holder.lineLength.setVisibility(View.GONE);
						holder.lineData.setVisibility(View.VISIBLE);
					} else {
						holder.lineLength.setVisibility(View.VISIBLE);
						holder.lineData.setVisibility(View.GONE);
					}
				}
				// 退款状态
				switch (orderGoods.refund_status) {
				case 0:
				case 3:
					holder.whetherReturn.setVisibility(View.GONE);
					break;
				case 1:
					holder.whetherReturn.setVisibility(View.VISIBLE);
					holder.whetherReturn.setText(R.string.text_mall_refund);
					break;
				case 2:
					holder.whetherReturn.setVisibility(View.VISIBLE);
					holder.whetherReturn.setText(R.string.text_mall_refunded);
					break;
				default:
					break;
				}
			}
		}
	}

	class ViewHolder {
		ImageView ivGoods;
		TextView goodsName;
		TextView goodsSpec;
		TextView tvshopPrice;
		TextView tvNum;
		TextView whetherReturn;
		View lineLength;
		View lineData;
	}

}
