/*
 * Lists navigation categories and draws the row whose index equals mark in a highlight color with
 * a visible underline. The base adapter's hooks share state through the navigation and holder
 * fields. getShowData stores the row's Navigation, setViewHolder or getViewHolder stores its
 * holder, and setItemData reads both, so those must run for the same row first.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Navigation;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

/**
 * 精选listView
 */
public class SelectAdapter extends BasicsAdapter<Navigation> {

	/**
	 * Last item fetched by getShowData; it keeps the previous row's value if dataList is null.
	 */
	private Navigation navigation;

	private ViewHolder holder;
	/**
	 * Index of the selected row, which defaults to 0, so the first row is highlighted until it is
	 * set. With mark 2, only the third row is highlighted.
	 */
	public int mark;

	public SelectAdapter(Context act, List<Navigation> datas) {
		super(act, datas);
	}

	@Override
	protected void getShowData(int index) {
		if (Helper.isNotNull(dataList)) {
			navigation = dataList.get(index);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		// The convertView passed in is ignored; a fresh item_select layout is inflated, and its
		// holder is stored as the tag for reuse.
		convertView = ResourceHelper.loadLayout(act, R.layout.item_select);
		holder = new ViewHolder();
		holder.selectName = (TextView) convertView.findViewById(R.id.tv_select);
		holder.vwLine =  convertView.findViewById(R.id.vw_line);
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
			holder.selectName.setTextColor(act.getResources().getColor(mark == position ? R.color.text_daily_view : R.color.text_daily_ten_title));
			// INVISIBLE keeps the line's space in the layout for unselected rows.
			holder.vwLine.setVisibility(mark == position ? View.VISIBLE : View.INVISIBLE);
			// A null Navigation shows an empty name.
			holder.selectName.setText(Helper.isNull(navigation) ? "" : (navigation.name));
		}
	}

	class ViewHolder {
		// 分类名字
		TextView selectName;
		// 线
		View vwLine;
	}

}
