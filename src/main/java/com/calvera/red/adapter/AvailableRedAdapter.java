/*
 * Adapts the red-packet list of UserRedAdapter for picking one. Each body row hands its
 * BonusListBeanResp to an AvailableInterface when tapped, regardless of isShowAll or jump_url. The
 * header uses its own layout and holder, and its tv_no_use text calls selectRed with null. Body
 * and footer rows are bound as in UserRedAdapter.
 */
package com.calvera.red.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

/**
 * 可用红包适配器
 */
public class AvailableRedAdapter extends UserRedAdapter {
	private AvailableInterface availableInterface;

	public AvailableRedAdapter(Context context, List<BonusListBeanResp> list, AvailableInterface availableInterface, boolean isShowAll) {
		super(context, list, isShowAll);
		this.availableInterface = availableInterface;
	}

	@Override
	protected void setItemBg(ViewItemHolder vh, BonusListBeanResp bonusListBeanResp) {
		// Replaces the parent's jump_url handling: the arrow is hidden, and tapping the row
		// selects this item.
		if (Helper.isNotNull(vh) && Helper.isNotNull(bonusListBeanResp)) {
			vh.ivGo.setVisibility(View.INVISIBLE);
			vh.redBg.setOnClickListener(new RedOnClick(bonusListBeanResp));
		}
	}

	@Override
	public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			NewViewHeaderItem vh = (NewViewHeaderItem) holder;
			// The no-red-packet text is set only when the list is empty; when there are items, the
			// layout's own text stays.
			if (Helper.isNotNull(vh) && getCount() == 0) {
				vh.tvNoUse.setText(R.string.text_user_no_red);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		View view = null;
		// Uses the same mapping as UserRedAdapter except for viewType 32767, which gets
		// item_available_red_top and NewViewHeaderItem. Any other viewType returns null.
		switch (viewType) {
		case 32767:
			view = ResourceHelper.loadLayout(act, R.layout.item_available_red_top, parent, false);
			vh = new NewViewHeaderItem(view);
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

	class NewViewHeaderItem extends RecyclerView.ViewHolder {
		private TextView tvNoUse;

		public NewViewHeaderItem(View v) {
			super(v);
			tvNoUse = (TextView) v.findViewById(R.id.tv_no_use);
			tvNoUse.setOnClickListener(new RedOnClick(null));
			v.findViewById(R.id.tv_get_red).setOnClickListener(new RedOnClick(null));
		}
	}

	class RedOnClick implements View.OnClickListener {
		private BonusListBeanResp bonusListBeanResp;

		public RedOnClick(BonusListBeanResp bonusListBeanResp) {
			this.bonusListBeanResp = bonusListBeanResp;
		}

		@Override
		public void onClick(View v) {
			// Only taps on the row background or on the header's tv_no_use reach the callback, and
			// for the header the item passed is null.
			switch (v.getId()) {
			case R.id.rl_red_bg:
			case R.id.tv_no_use:
				if (Helper.isNotNull(availableInterface)) {
					availableInterface.selectRed(bonusListBeanResp);
				}
				break;
			}
		}
	}

	public interface AvailableInterface {
		void selectRed(BonusListBeanResp bonusListBeanResp);
	}
}
