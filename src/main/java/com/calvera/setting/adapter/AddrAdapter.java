/*
 * Binds a list of shipping addresses into rows that show the name with the phone number, the full
 * address, a default-address marker and delete and edit actions. The hooks pass per-row state
 * through the shared holder and address fields. getShowData picks the row's Address, and
 * setViewHolder inflates a new ViewHolder or getViewHolder recovers the tagged one. setItemData
 * then reads both fields, so it shows only what those hooks stored for the same position.
 * Set-default and delete go to the supplied AddrInterface, while edit opens the address form for a
 * result, with the Address as an extra.
 */
package com.calvera.setting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Address;
import com.calvera.interfaces.AddrInterface;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.setting.ui.AddAddrActivity;

import java.util.List;

public class AddrAdapter extends BasicsAdapter<Address> {

	private ViewHolder holder;
	private Address address;
	private AddrInterface addrInterface;
	private Drawable childSelected;
	private Drawable childDefault;
	private Activity context;
	
	public AddrAdapter(Activity act,List<Address> dataList,AddrInterface addrInterface){
		super(act, dataList);
		context = act;
		this.addrInterface = addrInterface;
		// Both markers are loaded once and sized to their minimum width and height.
		// setCompoundDrawables draws a drawable only if its bounds are already set, so without
		// these calls the marker would not appear.
		childSelected = act.getResources().getDrawable(R.drawable.icon_xuanzhong);
		childSelected.setBounds(0,0, childSelected.getMinimumWidth(), childSelected.getMinimumHeight());
		childDefault = act.getResources().getDrawable(R.drawable.icon_dian);
		childDefault.setBounds(0,0, childDefault.getMinimumWidth(), childDefault.getMinimumHeight());
	}
	/**
	 * 获取当前显示的数据
	 */
	@Override
	protected void getShowData(int position) {
		if(Helper.isNotNull(dataList)){
			// position must be a valid index into dataList. If dataList is null, address is left
			// unchanged.
			address = dataList.get(position);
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
		// The incoming convertView is discarded and a fresh row layout is always inflated. The tag
		// stored below lets getViewHolder reuse the holder when this view is recycled.
		convertView = ResourceHelper.loadLayout(act, R.layout.addr_list_item);
		holder = new ViewHolder();
		holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
		holder.userAddr = (TextView) convertView.findViewById(R.id.tv_user_addr);
		holder.addrDefault = (TextView) convertView.findViewById(R.id.tv_addr_default);
		holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
		holder.tvEditor = (TextView) convertView.findViewById(R.id.tv_editor);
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
		// If either shared field is null, the row is left with whatever a recycled view last
		// showed.
		if(Helper.isNotNull(holder) && Helper.isNotNull(address)){
			//收货人姓名和电话
			holder.userName.setText(address.name + " " + address.mobile);
			//收货地址
			holder.userAddr.setText(address.province + address.city + address.district + " " + address.address);
			//判断是否默认地址
			if(1 == address.default_address){
				//如果是默认地址，不需要设置点击事件
				holder.addrDefault.setCompoundDrawables(childSelected, null, null, null);
				// The listener is cleared because rows are recycled. Otherwise a row that earlier
				// held a non-default address would keep a click handler for that other address.
				holder.addrDefault.setOnClickListener(null);
			}else{
				//如果不是默认地址，就需要设置点击事件
				holder.addrDefault.setCompoundDrawables(childDefault, null, null, null);
				// Each listener captures this row's Address rather than reading the shared field,
				// which has moved on to other rows by the time of the click.
				holder.addrDefault.setOnClickListener(new MyOnClick(address));
			}	
			//删除事件
			holder.tvDel.setOnClickListener(new MyOnClick(address));
			//编辑事件
			holder.tvEditor.setOnClickListener(new MyOnClick(address));
		}
	}
	
	class ViewHolder{
		//收货人姓名，联系电话
		TextView userName;
		//收货地址
		TextView userAddr;
		//默认地址
		TextView addrDefault;
		//删除收货地址
		TextView tvDel;
		//编辑收货地址
		TextView tvEditor;
	}
	
	/**
	 * One listener class serves all three action views and picks the action from the clicked
	 * view's id. Any other id does nothing.
	 */
	class MyOnClick implements View.OnClickListener{
		
		private Address address;
		
		public MyOnClick(Address address){
			this.address = address;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			//设置为默认
			case R.id.tv_addr_default:
				if(Helper.isNotNull(addrInterface)){
					addrInterface.defaultAddr(address);
				}
				break;
			case R.id.tv_del:
				if(Helper.isNotNull(addrInterface)){
					addrInterface.delAddr(address);
				}
				break;
			case R.id.tv_editor:
				if(Helper.isNotNull(address)){
					Intent i = new Intent(context,AddAddrActivity.class);
					i.putExtra("extra:address", address);
					// The calling Activity receives the edited result in onActivityResult under
					// request code 7.
					context.startActivityForResult(i, 7);
					break;
				}
			}
		}
	}
}
