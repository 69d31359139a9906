/*
 * Shows each stored search record by its keyword, reusing HotSearchAdapter's cell layout and
 * binding.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.bean.SearchRecord;
import com.cydavio.library.adapter.BaseAbsAdapter;

/**
 * 搜索历史，每格一条记录的关键词；getItem 返回 SearchRecord
 */
public class SearchRecordAdapter extends BaseAbsAdapter<SearchRecord> {

    public SearchRecordAdapter(Context act) {
        super(act);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the keyword field is shown; a record whose keyword is null gives a cell with empty
        // text.
        return HotSearchAdapter.keywordView(mInflater, convertView, parent, getItem(position).keyword);
    }
}
