/*
 * RecyclerView adapter for the settings screen. On bind, each row gets its name and, depending on
 * the bean's type, a value on the right and a red dot. A row click then picks a screen from the
 * bean's separate jump field. Display and navigation follow two different fields, so a bean's type
 * and jump must be kept consistent by whoever builds the list. All destinations except feedback
 * open only when App reports a logged-in state.
 */
package com.calvera.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.Session;
import com.calvera.bean.SettingDataBean;
import com.calvera.easemob.ui.ChatActivity;
import com.calvera.lib.help.Helper;
import com.calvera.red.ui.RedPagerActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.setting.ui.AddrManagerActivity;
import com.calvera.setting.ui.FeedBackActivity;
import com.calvera.setting.ui.MyBoxActivity;

import java.util.List;

/**
 * 设置
 */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/** 设置项数据 */
	private List<SettingDataBean> dataBeans;
	public SettingAdapter(Context act,List<SettingDataBean> dataList) {
		context = act;
		dataBeans = dataList;
	}

	@Override
	public int getItemCount() {
		// dataBeans must not be null, since the size is read directly.
		return dataBeans.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHodler, final int position) {
		SettingDataBean settingDataBean = dataBeans.get(position);
		if(viewHodler instanceof SettingViewHolder){
			((SettingViewHolder)viewHodler).tvName.setText(settingDataBean.name);
			// Type 1 shows the amount followed by "元" and a red dot when leftIcon is 1. Type 2
			// shows the amount followed by "U币". Types 3 and 4 hide the value. A non-positive
			// amount leaves tvShow as it was, and any other type changes nothing beyond the name.
			switch (settingDataBean.type){
				case 1://红包
					//判断，如果不为0，显示红包的值
					if (settingDataBean.iconInt > 0){
						//显示TV并赋值
						((SettingViewHolder)viewHodler).tvShow.setVisibility(View.VISIBLE);
						((SettingViewHolder)viewHodler).tvShow.setText(settingDataBean.iconInt +"元");
					}
					//未读红包数据，如果有，显示
					if (settingDataBean.leftIcon == 1){
						((SettingViewHolder)viewHodler).ivRed.setVisibility(View.VISIBLE);
					}else {
						((SettingViewHolder)viewHodler).ivRed.setVisibility(View.GONE);
					}
					break;
				case 2://积分
					//判断，如果不为0，显示U币的值
					if (settingDataBean.iconInt > 0){
						//显示TV并赋值
						((SettingViewHolder)viewHodler).tvShow.setVisibility(View.VISIBLE);
						((SettingViewHolder)viewHodler).tvShow.setText(settingDataBean.iconInt +"U币");
					}
					break;
				case 3://联系客服
					((SettingViewHolder)viewHodler).tvShow.setVisibility(View.GONE);
					break;
				case 4://地址管理
					((SettingViewHolder)viewHodler).tvShow.setVisibility(View.GONE);
					break;

			}
		}
		// A new listener is set on each bind and captures position. At click time it reads the
		// bean again and checks bounds, so a list that has shrunk since binding does not throw.
		viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(Helper.isNotNull(dataBeans) && position < dataBeans.size()){
					SettingDataBean settingDataBean = dataBeans.get(position);
					if(Helper.isNotNull(settingDataBean)){
						// Jumps 0 to 4 open their screen only if isLoginedNotLogin returns true.
						// Jump 5 opens feedback without that check, and any other value does
						// nothing.
						switch (settingDataBean.jump){
							//红包
							case 0:
								if (App.getInstance().isLoginedNotLogin()) {
									context.startActivity(new Intent(context, RedPagerActivity.class));
								}
								break;
							//我的U币
							case 1:
								if (App.getInstance().isLoginedNotLogin()) {
									// The session's uid and sid are appended to the page address
									// as query parameters, so the web page is opened for the
									// current session.
									Session session = App.getInstance().getSession();
									Intent intent = new Intent(context, WebViewActivity.class);
									intent.putExtra("web_name","我的U币");
									intent.putExtra("web_url","https://www.shop.example/wap/app.php?act=integral&uid="+session.uid+"&sid="+session.sid);
									context.startActivity(intent);
								}
								break;
							//我的宝箱
							case 2:
								if (App.getInstance().isLoginedNotLogin()) {
									context.startActivity(new Intent(context, MyBoxActivity.class));
								}
								break;
							//联系客服
							case 3:
								if (App.getInstance().isLoginedNotLogin()) {
									//客服
									context.startActivity(new Intent(context, ChatActivity.class));
								}
								break;

							//地址管理器
							case 4:
								if (App.getInstance().isLoginedNotLogin()) {
									context.startActivity(new Intent(context, AddrManagerActivity.class));
								}
								break;
							//意见反馈
							case 5:
								context.startActivity(new Intent(context, FeedBackActivity.class));
								break;
						}
					}
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int paramInt) {
		// Only one view type exists, so paramInt is ignored and every row inflates item_setting.
		View view = null;
		 view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting,parent,false);
		return new SettingViewHolder(view);
	}

	class SettingViewHolder extends RecyclerView.ViewHolder{
		TextView tvName;
		TextView tvShow;
		ImageView ivRed;
		public SettingViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvShow = (TextView) view.findViewById(R.id.tv_show);
			ivRed = (ImageView) view.findViewById(R.id.iv_redBtn) ;
		}
	}

	class ViewHolder{
		TextView tvName;
	}
}
