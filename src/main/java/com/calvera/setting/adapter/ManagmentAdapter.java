/*
 * Shows a list of people, each row with a name and an ID card number reduced to its first and last
 * characters. A divider line appears only above the first row, and a remove icon appears unless
 * isManagement is true. Clicking the icon reports the row position to the SelectManagment
 * callback. isManagement is public, so a caller can switch modes, and the change shows when rows
 * are bound again.
 */
package com.calvera.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

public class ManagmentAdapter extends BasicsAdapter<IdentityBeanResp> {

	private ViewHolder holder;
	private IdentityBeanResp managment;
	public boolean isManagement;
	private SelectManagment selectManagment;
	
	public ManagmentAdapter(Context act, List<IdentityBeanResp> dataList,boolean isManagement,SelectManagment selectManagment) {
		super(act, dataList);
		this.isManagement = isManagement;
		this.selectManagment = selectManagment;
	}
	
	/**
	 * 获取当前显示的数据
	 */
	@Override
	protected void getShowData(int position) {
		if(Helper.isNotNull(dataList)){
			managment = dataList.get(position);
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
		convertView = ResourceHelper.loadLayout(act, R.layout.item_managment_identity);
		holder = new ViewHolder();
		
		holder.vwLine = convertView.findViewById(R.id.vw_line);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvIdentity = (TextView) convertView.findViewById(R.id.tv_identity);
		holder.tvLess = (ImageView) convertView.findViewById(R.id.tv_less);
		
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
		if(Helper.isNotNull(holder) && Helper.isNotNull(managment)){
			// Visibility is set in both directions because a recycled view that was once row 0
			// would otherwise keep its divider.
			holder.vwLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			holder.tvName.setText(managment.name);
			holder.tvIdentity.setText(setID(managment.ID_card));
			// In management mode the icon is hidden and its listener removed, so a recycled row
			// cannot fire a click left over from the other mode.
			if(isManagement){
				holder.tvLess.setVisibility(View.GONE);
				holder.tvLess.setOnClickListener(null);
			}else{
				holder.tvLess.setVisibility(View.VISIBLE);
				// Only the position is passed, captured when the row is bound, so the callback
				// must look the item up in its own copy of the list.
				holder.tvLess.setOnClickListener(new MyOnClick(position));
			}
		}
	}
	
	/**
	 * 只显示身份证号的首位和末位
	 */
	private String setID(String idCard){
		// idCard must not be null. For example, "12345X" gives '1' and 'X' to the text_id_card
		// format, and an empty string gives two empty strings rather than an index exception.
		int size = idCard.length();
		return act.getString(R.string.text_id_card, size == 0 ? "" : idCard.charAt(0),size == 0 ? "" : idCard.charAt(size - 1));
	}
	
	class MyOnClick implements View.OnClickListener{
		
		private int position;
		
		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(Helper.isNotNull(selectManagment)){
				selectManagment.selectManagment(position);
			}
		}
	}
	
	class ViewHolder{
		
		View vwLine;
		
		TextView tvName;
		
		TextView tvIdentity;
		
		ImageView tvLess;
	}
	
	
	public interface SelectManagment{
		void selectManagment(int position);
	}
}
