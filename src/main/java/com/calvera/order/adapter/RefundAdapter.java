/*
 * Shows refund reasons, one TextView per row holding the reason's dict_show text. It follows the
 * BasicsAdapter hook order: getShowData keeps the item in reasonBeanResp, setViewHolder or
 * getViewHolder sets holder, and setItemData writes the text.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.ReasonBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

public class RefundAdapter extends BasicsAdapter<ReasonBeanResp> {

	private ReasonBeanResp reasonBeanResp;
	private ViewHolder holder;

	public RefundAdapter(Context act, List<ReasonBeanResp> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			reasonBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View view) {
		// The passed view is replaced by a freshly inflated select_relative_item row.
		view = ResourceHelper.loadLayout(act, R.layout.select_relative_item);
		holder = new ViewHolder();
		holder.relativeNameTv = (TextView) view.findViewById(R.id.relative_name_tv);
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
		// When either the holder or the item is null, nothing is written and the row keeps its
		// previous text.
		if (Helper.isNotNull(holder)) {
			if (Helper.isNotNull(reasonBeanResp)) {
				holder.relativeNameTv.setText(reasonBeanResp.dict_show);
			}
		}
	}

	class ViewHolder {
		TextView relativeNameTv;
	}

}
