/*
 * Adapter showing one keyword per cell; its static cell builder is shared with SearchRecordAdapter
 * so both lists look the same.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvera.R;
import com.cydavio.library.adapter.BaseAbsAdapter;

/**
 * 热门搜索词，每格一个词；getItem 返回该词
 */
public class HotSearchAdapter extends BaseAbsAdapter<String> {

    public HotSearchAdapter(Context act) {
        super(act);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return keywordView(mInflater, convertView, parent, getItem(position));
    }

    /** 一格关键词 */
    static View keywordView(LayoutInflater inflater, View convertView, ViewGroup parent, String keyword) {
        // Recycled cells are reused as they are and only the keyword text is reset, so the layout
        // must contain tv_keyword.
        if (convertView == null) {
            // attachToRoot false applies the parent's LayoutParams while leaving attachment to the
            // adapter view.
            convertView = inflater.inflate(R.layout.item_search_keyword, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_keyword)).setText(keyword);
        return convertView;
    }
}
