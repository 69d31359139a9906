package com.calvera.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvera.R;

import java.util.List;

/**
 * 热门搜索词，每格一个词；getItem 返回该词
 */
public class HotSearchAdapter extends BaseAdapter {
    private Context act;
    private List<String> dataList;

    public HotSearchAdapter(Context act) {
        this.act = act;
    }

    /**
     * null empties the grid.
     */
    public void setDataSource(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public String getItem(int position) {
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
        keyword.setText(getItem(position));
        return convertView;
    }
}
