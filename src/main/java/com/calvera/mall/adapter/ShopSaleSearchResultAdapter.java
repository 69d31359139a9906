/*
 * Shows search-result goods through GoodsBasicAdapter, topped by a header inflated from
 * item_top_search.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.R;
import com.calvera.activity.base.GoodsBasicAdapter;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ShopSaleSearchResultAdapter extends GoodsBasicAdapter {

    public ShopSaleSearchResultAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList, mOptions);
    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, since RecyclerView attaches the header
        // itself; nothing is bound into it afterwards.
        View item = ResourceHelper.loadLayout(act, R.layout.item_top_search, parent, false);
        return new ViewHeaderHolder(item);
    }

    /**
     * Only wraps the header view and looks up no child views, so the header appears exactly as its
     * layout inflates.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        public ViewHeaderHolder(View itemView) {
            super(itemView);
        }


    }

}
