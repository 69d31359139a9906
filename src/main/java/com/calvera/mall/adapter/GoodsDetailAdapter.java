/*
 * Extends BasicsAdapter over strings with empty hooks: no data is read or bound, viewIsNull always
 * reports false, and setViewHolder and getViewHolder both return null.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.view.View;

import com.calvera.lib.base.adapter.BasicsAdapter;

public class GoodsDetailAdapter extends BasicsAdapter<String> {

    public GoodsDetailAdapter(Context act) {
        super(act);
    }

    @Override
    protected void getShowData(int position) {


    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return false;
    }

    @Override
    protected View setViewHolder(View convertView) {
        return null;
    }

    @Override
    protected View getViewHolder(View convertView) {
        return null;
    }

    @Override
    protected void setItemData(int position) {

    }
}
