/*
 * Binds a list of BonusListBeanResp red packets into a HeadAdapter, choosing a holder for header,
 * body row or footer by viewType. Each body row shows the validity date, the description texts and
 * the amount. It then takes its background, status icon and text colour from is_expired and
 * is_used through setBg. setItemBg then sets the tap action. Here, when isShowAll was true, rows
 * with a jump_url show an arrow and open that page through App, with a title cut from
 * jump_url_second. AvailableRedAdapter overrides setItemBg and onCreateViewHolder to change the
 * click and the header.
 */
package com.calvera.red.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;

import java.util.List;

/**
 * 红包适配器
 */
public class UserRedAdapter extends HeadAdapter {
	private List<BonusListBeanResp> dataList;
	public Context act;
	/**
	 * Holds isShowAll. When it is false, setItemBg sets neither a click listener nor the arrow's
	 * visibility.
	 */
	private boolean flag;

	/**
	 * Holds the item bound most recently; each onBindBodyHolder call overwrites it.
	 */
	private BonusListBeanResp bonusListBeanResp;
	@Override
	public int getCount() {
		return dataList.size();
	}

	public UserRedAdapter(Context context, List<BonusListBeanResp> list, boolean isShowAll) {
		this.act = context;
		this.flag = isShowAll;
		this.dataList = list;
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions at or beyond dataList.size() are skipped, so such a row keeps whatever it
		// showed before.
		if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
			bonusListBeanResp = dataList.get(position);
			if (Helper.isNotNull(bonusListBeanResp)) {
				ViewItemHolder vh = (ViewItemHolder) holder;
				vh.tvPrompt.setText(String.format(act.getString(R.string.text_user_total_red_validity_two), bonusListBeanResp.use_end_date));
				vh.tvRestrictions.setText(bonusListBeanResp.money_description);
				vh.tvContent.setText(bonusListBeanResp.type_decription);
				// Expired is tested before used, so an item with both flags at 1 gets the expired
				// style. Values other than 0 and 1 match no branch and leave the holder's previous
				// styling in place.
				if (bonusListBeanResp.is_expired == 0 && bonusListBeanResp.is_used == 0) {
					setBg(vh, View.GONE, 0, R.drawable.bg_hongbao_hongse100, R.color.text_user_total_red_available, 0);
				} else if (1 == bonusListBeanResp.is_expired) {
					setBg(vh, View.VISIBLE, R.drawable.cion_yiguoqi2, R.drawable.bg_hongbao_huishe50, R.color.text_user_total_red_expired, 1);
				} else if (1 == bonusListBeanResp.is_used) {
					setBg(vh, View.VISIBLE, R.drawable.icon_yishiyongguo_huang2, R.drawable.bg_hongbao_huangshe50, R.color.text_user_total_red_used, 2);
				}
				vh.hotMoney.setText(bonusListBeanResp.bonus_money);
				setItemBg(vh, bonusListBeanResp);
			}
		}
	}

	/**
	 * 设置每个条目的动作
	 */
	protected void setItemBg(ViewItemHolder vh, BonusListBeanResp bonusListBeanResp) {
		if (flag) {
			// With an empty jump_url, the listener gets null, which MyRedOnClick ignores, and the
			// arrow is hidden.
			if (Helper.isEmpty(bonusListBeanResp.jump_url)) {
				vh.ivGo.setVisibility(View.INVISIBLE);
				vh.redBg.setOnClickListener(new MyRedOnClick(null));
			} else {
				vh.redBg.setOnClickListener(new MyRedOnClick(bonusListBeanResp));
				vh.ivGo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置条目的状态
	 */
	private void setBg(ViewItemHolder vh, int visible, int bgId, int redID, int restrID, int leftID) {
		vh.ivStatus.setVisibility(visible);
		// The icon resource is set only when the icon is visible, so the 0 passed for the
		// available state is never loaded.
		if (visible == View.VISIBLE) {
			vh.ivStatus.setImageResource(bgId);
		}
		vh.redBg.setBackgroundResource(redID);
		// One colour id drives all three money and restriction texts.
		vh.tvRestrictions.setTextColor(act.getResources().getColor(restrID));
		vh.hotMoney.setTextColor(act.getResources().getColor(restrID));
		vh.tvMoney.setTextColor(act.getResources().getColor(restrID));
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			FootViewHolder vh = (FootViewHolder) holder;
			// The footer shows the has-more view and hides tv_none whatever the paging state.
			vh.ll_hasMore.setVisibility(View.VISIBLE);
			vh.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		View view = null;
		// viewType 32767 gets the header layout, 0 a red-packet row and 65534 the loading footer.
		// Any other value returns null.
		switch (viewType) {
		case 32767:
			view = ResourceHelper.loadLayout(act, R.layout.item_header_view, parent, false);
			vh = new ViewHeaderItem(view);
			break;
		case 0:
			view = ResourceHelper.loadLayout(act, R.layout.item_user_red, parent, false);
			vh = new ViewItemHolder(view);
			break;
		case 65534:
			view = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
			vh = new FootViewHolder(view);
			break;
		}
		return vh;
	}

	class ViewHeaderItem extends RecyclerView.ViewHolder {
		public ViewHeaderItem(View itemView) {
			super(itemView);
		}
	}

	class FootViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		TextView tv_none;

		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) itemView.findViewById(R.id.tv_none);
		}
	}

	class ViewItemHolder extends RecyclerView.ViewHolder {
		TextView tvMoney;
		TextView tvContent;
		RelativeLayout redBg;
		TextView hotMoney;
		TextView tvPrompt;
		TextView tvRestrictions;
		ImageView ivStatus;
		ImageView ivGo;

		public ViewItemHolder(View v) {
			super(v);
			tvMoney = (TextView) v.findViewById(R.id.tv_money);
			tvMoney.getPaint().setFakeBoldText(true);
			tvContent = (TextView) v.findViewById(R.id.tv_content);
			redBg = (RelativeLayout) v.findViewById(R.id.rl_red_bg);
			hotMoney = (TextView) v.findViewById(R.id.tv_hot_money);
			hotMoney.getPaint().setFakeBoldText(true);
			tvPrompt = (TextView) v.findViewById(R.id.tv_prompt); 
			tvRestrictions = (TextView) v.findViewById(R.id.tv_restrictions);
			ivStatus = (ImageView) v.findViewById(R.id.iv_status);
			ivGo = (ImageView) v.findViewById(R.id.iv_go);
		}
	}

	class MyRedOnClick implements View.OnClickListener {
		private BonusListBeanResp bonusListBeanResps;

		public MyRedOnClick(BonusListBeanResp bonusListBeanResp) {
			this.bonusListBeanResps = bonusListBeanResp;
		}

		@Override
		public void onClick(View v) {
			// jump_url must be non-empty for navigation, but the title is parsed from
			// jump_url_second.
			if (Helper.isNotNull(bonusListBeanResps) && Helper.isNotEmpty(bonusListBeanResps.jump_url)) {
				// For jump_url_second "page?title=Gift", indexOf gives 4 and the substring starts
				// at 4 + 7 = 11, so name is "Gift". Everything after the marker, including any
				// later parameters, becomes the title, and a missing marker gives an empty title.
				int indexOf = bonusListBeanResps.jump_url_second.indexOf("?title=");
				// 取 "?title=" 之后的标题
				String name = (-1 == indexOf) ? "" : bonusListBeanResps.jump_url_second.substring(indexOf + "?title=".length());
				App.getInstance().turnToPage(bonusListBeanResps.jump_url, name);
			}
		}
	}

}
