/*
 * RecyclerView-backed pull-to-refresh view that uses ILoadingHead as its header. For each drag
 * past the touch slop it decides whether the list should scroll or the header should be pulled,
 * and returning false hands the gesture to the header.
 */
package com.calvera.lib.pulldown;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class RefreshRecyclerView extends RefreshBase<RecyclerView> {

	public RefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshRecyclerView(Context context) {
		super(context);
	}

	@Override
	protected RecyclerView createRefreshView(Context context, AttributeSet attrs) {
		RecyclerView rv = new RecyclerView(context, attrs);
		rv.setId(R.id.pullRefreshRecyclerView);
		return rv;
	}

	@Override
	protected ILoadingHead createLoadingLayout(Context context, AttributeSet attrs) {
		return new ILoadingHead(context, attrs);
	}

	@Override
	protected boolean canRefreshViewScroll(float delt) {
		RecyclerView lvDetail = getRefreshView();
		RecyclerView.LayoutManager lm = lvDetail.getLayoutManager();
		// Returns false, so the header can be pulled, when there is no layout manager, the list is
		// empty, it is laid out horizontally, or the manager is neither kind handled here.
		if (null != lm) {
			// GridLayoutManager is a LinearLayoutManager subclass, so grids take this branch too.
			if (lm instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) lm;
				if (llm.getOrientation() == LinearLayoutManager.VERTICAL) {
					// 垂直的线性
					if (lm.getItemCount() > 0) {
						// Upward moves go to the list; a downward move pulls the header only when
						// item 0 is bound and its top is at or below the list's top edge, e.g. a
						// top of -5 means the list still has room to scroll.
						if (delt > 0) {
							// 下滑 , 没有视图, 但是可以下滑,获取滑动参数
							int first = llm.findFirstVisibleItemPosition(); // 获取可视窗内第1个
							if (first == 0) {
								//如果第一个是可见的canScrollVertically
								RecyclerView.ViewHolder firstItem = lvDetail.findViewHolderForPosition(0);
								if (firstItem != null) {
									int headTop = firstItem.itemView.getTop();
									if (headTop >= 0) {
										//拉动mHeadLayout
										return false;
									}else {
										return true;
									}
								}else{
									return true;
								}
							}
						}
						return true;
					}
				}
			}else if(lm instanceof StaggeredGridLayoutManager){
				StaggeredGridLayoutManager sglm=(StaggeredGridLayoutManager)lm;
				if (sglm.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
					// 垂直的线性
					if (lm.getItemCount() > 0) {
						if (delt > 0) {
							// 下滑 , 没有视图, 但是可以下滑,获取滑动参数
							//每行只拉起最上的一个控件
							int[] positions=sglm.findFirstVisibleItemPositions(null);
							if(positions!=null) {
								// The head pulls only when item 0 is a span's first visible item
								// with its top at or below the list's top edge.
								for (int position:positions){
									RecyclerView.ViewHolder firstItem = lvDetail.findViewHolderForPosition(position);
									if (firstItem != null && position == 0) {
										int headTop = firstItem.itemView.getTop();
										if (headTop >= 0) {
											//拉动mHeadLayout
											return false;
										}
									}
								}
							}else {
								return true;
							}
						}
						return true;
					}
				}
			}
		}
		return false;
	}

}
