/*
 * RecyclerView adapter that wraps a subclass's body items with an optional header at the top and
 * an optional footer at the bottom. Two flags decide whether each extra row exists, and
 * getItemCount adds them to getCount. getItemViewType classifies a position, and the final
 * onBindViewHolder routes it to the matching bind hook. Body hooks receive a position with the
 * header offset removed.
 */
package com.calvera.lib.pulldown.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 带可选头部和加载底部的RecyclerView适配器。
 * 条目类型：32767 头部，0 内容，65534 底部；子类按类型在onCreateViewHolder中创建ViewHolder。
 */
public abstract class HeadAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_HEAD = 32767;
    public static final int TYPE_BODY = 0;
    public static final int TYPE_FOOT = 65534;

    /**
     * Toggling either flag calls notifyDataSetChanged, since adding or removing the header shifts
     * every later position.
     */
    private boolean isHeaderShow;
    private boolean isFooterShow;

    /** 内容条目数 */
    public abstract int getCount();

    public abstract void onBindBodyHolder(RecyclerView.ViewHolder holder, int position);

    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
    }

    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
    }

    /** 显示/隐藏头部 */
    public void setHeaderViewShow(boolean show) {
        isHeaderShow = show;
        notifyDataSetChanged();
    }

    /** 显示/隐藏底部 */
    public void setFooterViewShow(boolean show) {
        isFooterShow = show;
        notifyDataSetChanged();
    }

    /** 列表位置换算为内容位置（减去头部） */
    public int getBodyPosition(int position) {
        return isHeaderShow ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // Example: 3 body items with both extra rows shown give 5 rows.
        return getCount() + (isHeaderShow ? 1 : 0) + (isFooterShow ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderShow && 0 == position) {
            return TYPE_HEAD;
        }
        // Continuing the example, position 0 is the header and 4 the footer, while positions 1 to
        // 3 map to body positions 0 to 2.
        if (isFooterShow && getItemCount() - 1 == position) {
            return TYPE_FOOT;
        }
        return TYPE_BODY;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                onBindHeadHoder(holder, position);
                break;
            case TYPE_FOOT:
                onBindFootHoder(holder, position);
                break;
            default:
                onBindBodyHolder(holder, getBodyPosition(position));
                break;
        }
    }
}
