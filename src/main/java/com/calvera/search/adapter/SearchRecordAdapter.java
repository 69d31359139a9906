package com.calvera.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.SearchRecord;

import java.util.List;

/**
 * 搜索历史，每格一条记录的关键词；getItem 返回 SearchRecord
 */
public class SearchRecordAdapter extends BaseAdapter {
    private Context act;
    private List<SearchRecord> dataList;

    public SearchRecordAdapter(Context act) {
        this.act = act;
    }

    /**
     * null empties the grid.
     */
    public void setDataSource(List<SearchRecord> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public SearchRecord getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_search_keyword, parent, false);
        }
        TextView keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
        keyword.setText(getItem(position).keyword);
        return convertView;
    }
}
