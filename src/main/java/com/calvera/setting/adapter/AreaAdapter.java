/*
 * Lists areas for a selection dialog, each row showing the division name and a checked or
 * unchecked image taken from its isCheck flag. The whole list is replaced through setDataList, and
 * getData reads a single item, returning null instead of failing for an index past the end. As in
 * the other adapters, the hooks pass the current AreaInfo and ViewHolder through shared fields
 * that setItemData reads after getShowData and the holder hooks have run for the same position.
 */
package com.calvera.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.AreaInfo;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 */
public class AreaAdapter extends BasicsAdapter<AreaInfo> {

	private ViewHolder holder;
	private AreaInfo areaInfo;
	public AreaAdapter(Context act) {
		super(act);
	}

	public void setDataList(List<AreaInfo> areaInfos){
		// The list is created lazily if the base constructor left it null. The new items are then
		// copied into this adapter's own list instead of the caller's list being kept, so later
		// changes to the caller's list do not affect what is shown.
		if(Helper.isNull(dataList)){
			dataList = new ArrayList<AreaInfo>();
		}
		dataList.clear();
		// areaInfos must not be null, because ArrayList.addAll throws NullPointerException on a
		// null collection.
		dataList.addAll(areaInfos);
		notifyDataSetChanged();
	}
	public <T> AreaInfo getData(int position) {
		// For example, with three items, position 2 returns the last item and position 3 returns
		// null.
		return Helper.isNotNull(dataList) && position < dataList.size() ? dataList.get(position) : null;
	}

	/**
	 * 获取当前显示的数据
	 */
	@Override
	protected void getShowData(int position) {
		if(Helper.isNotNull(dataList)){
			areaInfo = dataList.get(position);
		}
	}

	/**
	 * 判断convertView是否为空
	 */
	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	/**
	 * 加载布局，给holder赋值并存入tag
	 */
	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act, R.layout.select_area_dialog_item);
		holder = new ViewHolder();
		holder.areaTv = (TextView) convertView.findViewById(R.id.area_tv);
		holder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 获取holder
	 */
	@Override
	protected View getViewHolder(View convertView) {
		if(Helper.isNotNull(convertView)){
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	/**
	 * 设置数据
	 */
	@Override
	protected void setItemData(int position) {
		if(Helper.isNotNull(holder) && Helper.isNotNull(areaInfo)){
			//地区名称
			holder.areaTv.setText(areaInfo.divisionName);
			//判断是否选中
			if(1 == areaInfo.isCheck){
				holder.selectImg.setImageDrawable(act.getResources().getDrawable(R.drawable.check_checked_btn));
			}else{
				holder.selectImg.setImageDrawable(act.getResources().getDrawable(R.drawable.check_default_btn));
			}	
		}
	}
	
	class ViewHolder{
		//地区名称
		TextView areaTv;
		//选中状态
		ImageView selectImg;
	}
	
	
}
