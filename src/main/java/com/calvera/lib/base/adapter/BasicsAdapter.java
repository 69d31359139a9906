/*
 * Template list adapter whose final getView fixes the order in which subclasses fetch the current
 * item, create or reuse a row, and bind it. The hooks return no data, so getShowData and
 * setItemData can only share the current item through subclass fields. A null data list counts as
 * empty.
 */
package com.calvera.lib.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvera.lib.help.Helper;

import java.util.List;

/**
 * 列表适配器模板。getView依次调用：
 * getShowData(position) 取当前数据；convertView为空时 setViewHolder 创建，否则 getViewHolder 复用；
 * 最后 setItemData(position) 填充数据。
 */
public abstract class BasicsAdapter<T> extends BaseAdapter {

    protected Context act;

    protected List<T> dataList;

    public BasicsAdapter(Context act) {
        this.act = act;
    }

    public BasicsAdapter(Context act, List<T> dataList) {
        this.act = act;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built with the one-argument constructor
        // shows nothing until dataList is assigned.
        return Helper.isNull(dataList) ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Runs first, so whatever it stores is already in place when the holder hooks and
        // setItemData run for this position.
        getShowData(position);
        if (viewIsNull(convertView)) {
            convertView = setViewHolder(convertView);
        } else {
            convertView = getViewHolder(convertView);
        }
        // Binding happens after both branches, so fresh and recycled rows are filled the same way.
        setItemData(position);
        return convertView;
    }

    /** 取出当前位置要显示的数据 */
    protected abstract void getShowData(int position);

    /** convertView是否需要新建，默认在convertView为null时新建 */
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    /** 新建条目View及其ViewHolder */
    protected abstract View setViewHolder(View convertView);

    /** 从复用的条目View取回ViewHolder */
    protected abstract View getViewHolder(View convertView);

    /** 把数据填充到ViewHolder */
    protected abstract void setItemData(int position);
}
