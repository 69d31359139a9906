/*
 * Template PagerAdapter in which each page object is the page View itself, so isViewFromObject
 * compares by identity. instantiateItem detaches a view from any earlier parent before adding it,
 * which lets TYPE_VIEW subclasses hand out the same list-held views again. getItemPosition
 * controls what notifyDataSetChanged does: TYPE_VIEW pages keep or move to their current list
 * index, and every other page returns POSITION_NONE, so the pager destroys and recreates it.
 */
package com.calvera.lib.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.lib.help.Helper;

import java.util.List;

/**
 * ViewPager适配器模板，每页的View由getShowView给出。
 * setType()：0 表示每页的View按位置新建（数据变化时所有页重建）；
 * 1 表示dataList本身就是各页的View（重复使用，按其在列表中的位置定位）。
 */
public abstract class BasicsPagerAdapter<T> extends PagerAdapter {

    /** 每页新建View */
    public static final int TYPE_CREATE = 0;
    /** dataList中保存的就是View */
    public static final int TYPE_VIEW = 1;

    protected List<T> dataList;

    public BasicsPagerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return Helper.isNull(dataList) ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getShowView(container, position);
        // 复用的View可能还挂在旧的父布局上
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view; a TYPE_VIEW page stays in dataList and can be added again later.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        if (TYPE_VIEW == setType() && Helper.isNotNull(dataList) && dataList.contains(object)) {
            // Example: a view moved from index 2 to 0 is relocated to page 0, while a view no
            // longer in the list falls through to POSITION_NONE and is removed.
            return dataList.indexOf(object);
        }
        return POSITION_NONE;
    }

    /** 返回position页要显示的View */
    protected abstract View getShowView(ViewGroup container, int position);

    /** 页面类型：TYPE_CREATE 或 TYPE_VIEW */
    protected abstract int setType();
}
