/*
 * Holds a list of items for a list adapter. Count and item come from that list, the id is the
 * position, and setDataSource swaps the list and notifies observers. Subclasses build rows with
 * mInflater in getView.
 */
package com.cydavio.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表和 LayoutInflater，子类只需实现 getView。
 */
public abstract class BaseAbsAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDataSource = new ArrayList<T>();

	public BaseAbsAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/** 设置数据并刷新，null 视为空列表 */
	public void setDataSource(List<T> dataSource) {
		// The caller's list is held directly, not copied; a null list is replaced by an empty one
		// so getCount never dereferences null.
		mDataSource = dataSource == null ? new ArrayList<T>() : dataSource;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from the list.
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows a row slot rather than an item when the data
		// changes.
		return position;
	}
}
