/*
 * Dialog that lists two fixed question and answer pairs, read from string resources, in a
 * ListView, with a cancel view that dismisses it. The inner adapter fills its list once in its
 * constructor, recycles row views through a ViewHolder kept in each row's tag, and hides the
 * divider line on the last row.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.ContentBeen;

import java.util.ArrayList;

public class OrderPreferentialDialog extends Dialog {

	private ListView lv;
	/**
	 * Kept so onCreate can build the adapter, which needs it for the inflater and string lookups.
	 */
	private Context context;
	
	public OrderPreferentialDialog(Context context) {
		// The style is fixed; unlike the other dialogs, there is no constructor that takes a
		// theme.
		super(context, R.style.choose_dialog);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_preferential);
		lv=(ListView) findViewById(R.id.dialog_commission_note_lv);
		lv.setAdapter(new MyAdapter(context));
		findViewById(R.id.dialog_commission_note_cencel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{
		/**
		 * Filled with exactly two entries in the constructor, so getCount always returns 2.
		 */
		ArrayList<ContentBeen> arrs=new ArrayList<ContentBeen>();
		LayoutInflater lf;
		public MyAdapter(Context context) {
			lf=LayoutInflater.from(context);
			arrs.add(new ContentBeen(context.getResources().getString(R.string.order_preferential_Common_problems1),
					context.getResources().getString(R.string.order_preferential_Common_problems_answer_1)));
			arrs.add(new ContentBeen(context.getResources().getString(R.string.order_preferential_Common_problems2),
					context.getResources().getString(R.string.order_preferential_Common_problems_answer_2)));
		}
		@Override
		public int getCount() {
			return arrs.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so code that reads rows must go to
			// arrs by position rather than through the adapter.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the tag saves repeating the findViewById calls.
			if (convertView==null) {
				convertView=lf.inflate(R.layout.item_commission_note, null);
				vh=new ViewHolder(convertView);
				convertView.setTag(vh);
			}else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv_title.setText(arrs.get(position).getTitle());
			vh.tv_content.setText(arrs.get(position).getContent());
			// The last position is arrs.size() - 1, so with two entries row 1 hides its divider.
			if(arrs.size()-1 == position){
				vh.line.setVisibility(View.GONE);
			}
			return convertView;
		}
		public class ViewHolder{
			TextView tv_title,tv_content;
			View line;
			public ViewHolder(View view){
				tv_title=(TextView) view.findViewById(R.id.item_commission_note_tv_title);
				tv_content=(TextView) view.findViewById(R.id.item_commission_note_tv_content);
				line=view.findViewById(R.id.item_commission_note_line);
			}
		}
	}
	
}
