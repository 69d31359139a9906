/*
 * Shows a dialog listing five fixed title and content pairs read from string resources, with one
 * view that closes it. onCreate inflates the layout and attaches MyAdapter, which builds its list
 * once from the context passed to the constructor and binds each row through a cached ViewHolder.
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

/**
 *  收益说明
 */
public class CommissionNoteDialog extends Dialog {

    private ListView lv;
    private Context context;

    public CommissionNoteDialog(Context context) {
        // The choose_dialog style is applied at construction; the context is kept for MyAdapter,
        // which is only created in onCreate.
        super(context, R.style.choose_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commission_note);

        lv = (ListView) findViewById(R.id.dialog_commission_note_lv);
        lv.setAdapter(new MyAdapter(context));

        findViewById(R.id.dialog_commission_note_cencel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 适配器 */
    class MyAdapter extends BaseAdapter {

        ArrayList<ContentBeen> arrs;
        LayoutInflater lf;

        /**
         * All five entries are loaded here, so getCount always returns 5 and resource text is read
         * once per adapter.
         */
        public MyAdapter(Context context) {
            arrs = new ArrayList<>();
            lf = LayoutInflater.from(context);
            arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title1), context.getResources().getString(R.string.text_commission_content1)));
            arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title2), context.getResources().getString(R.string.text_commission_content2)));
            arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title3), context.getResources().getString(R.string.text_commission_content3)));
            arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title4), context.getResources().getString(R.string.text_commission_content4)));
            arrs.add(new ContentBeen(context.getResources().getString(R.string.text_commission_title5), context.getResources().getString(R.string.text_commission_content5)));
        }

        @Override
        public int getCount() {
            return arrs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled: a new row is inflated and its ViewHolder stored as its tag, while a
         * reused row takes its holder back from the tag, so findViewById runs once per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if(convertView == null){
                convertView = lf.inflate(R.layout.item_commission_note, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_title.setText(arrs.get(position).getTitle());
            vh.tv_content.setText(arrs.get(position).getContent());

            // The divider is hidden only under the last entry; both branches set visibility
            // because a recycled row may carry the state of another position.
            if(arrs.size()-1 == position){
                vh.line.setVisibility(View.GONE);
            }else{
                vh.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the title, content and divider views of one row so getView can bind them without
         * searching the view tree again.
         */
        public class ViewHolder{
             TextView tv_title;
             TextView tv_content;
             View line;
            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.item_commission_note_tv_title);
                tv_content = (TextView) view.findViewById(R.id.item_commission_note_tv_content);
                line = view.findViewById(R.id.item_commission_note_line);
            }
        }
    }

}
