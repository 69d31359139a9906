/*
 * Binds items, each with a letter and a name, into rows that show a letter header at the start of
 * each letter group. Selected items are marked with a color and a check icon on the right. The
 * base adapter hooks share state through fields: getShowData stores the row's item, setViewHolder
 * or getViewHolder stores its holder, and setItemData reads both, so it relies on the other two
 * running first for the same row. sectionIndexer maps a section character to the first row whose
 * letter starts with it.
 */
package com.calvera.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.Content;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;
import java.util.Locale;

public class BrandSortAdapter extends BasicsAdapter<Content> {
	private ViewHolder holder;

	public static final int UNSELECTED = 0;// 未选中
	public static final int SELECTED = 1;// 已选中

	private Content content;
	private Drawable icon ;

	public BrandSortAdapter(Activity act, List<Content> dataList) {
		super(act, dataList);
		// Bounds are set once here because setCompoundDrawables draws a drawable at its own
		// bounds, which start at zero size.
		icon = act.getResources().getDrawable(R.drawable.icon_xuanzhong);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
	}

	@Override
	protected void getShowData(int position) {
		// An out-of-range position leaves content holding the previous row's item.
		if (Helper.isNotNull(dataList)&&position<dataList.size()) {
			this.content = dataList.get(position);
		}
	}
	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}
	
	@Override
	protected View setViewHolder(View convertView) {
		// A fresh row is inflated each time, and the holder is tagged on it so getViewHolder can
		// recover it when the row is reused.
		convertView = ResourceHelper.loadLayout(act, R.layout.item_brand_alphabet);
		holder = new ViewHolder();
		holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
		holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		holder.vwLine = convertView.findViewById(R.id.vw_line);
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
		if (Helper.isNotNull(holder)&&Helper.isNotNull(content)) {
			// The header shows on row 0 and wherever the letter differs from the previous row's,
			// so the list must be grouped by letter; letters A, A, B show headers on rows 0 and 2
			// only.
			if (position==0) {
				holder.vwLine.setVisibility(View.VISIBLE);
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(content.letter);
			}else{
				if (content.letter.equals(dataList.get(position-1).letter)) {
					holder.vwLine.setVisibility(View.GONE);
					holder.tvLetter.setVisibility(View.GONE);
				}else{
					holder.vwLine.setVisibility(View.VISIBLE);
					holder.tvLetter.setVisibility(View.VISIBLE);
					holder.tvLetter.setText(content.letter);
				}
			}
			
			holder.tvTitle.setText(content.name);
			if (content.isSelected) {
				holder.tvTitle.setTextColor(act.getResources().getColor(R.color.text_mall_brand_selected));
				holder.tvTitle.setCompoundDrawables(null, null, icon, null);
			}else {
				holder.tvTitle.setTextColor(act.getResources().getColor(R.color.text_mall_brand_index));
				holder.tvTitle.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	class ViewHolder {
		View vwLine;
		TextView tvLetter;
		TextView tvTitle;
	}

	public SectionIndexer sectionIndexer = new SectionIndexer() {

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			if (33 == section) {
				return 0;
			}
			else{
				int listCount = getCount();
				for (int i = 0; i < listCount; i++) {
					Content mContent = dataList.get(i);
					String l = mContent.letter;
					// Each letter must be non-empty, since its first character is read; matching
					// ignores case, so section 66 ('B') finds the first row whose letter starts
					// with b or B, and -1 means no row matches.
					char firstChar = l.toUpperCase(Locale.ENGLISH).charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}
	};
}
