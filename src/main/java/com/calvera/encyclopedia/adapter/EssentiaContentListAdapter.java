/*
 * Goods list adapter whose header row shows the name of one child category. The rows themselves
 * come from GoodsBasicAdapter. This class supplies getHeader, which inflates essentia_content_top
 * into a ViewHeaderHolder, and onBindHeadHoder, which puts essentiaChildrenBeanResp.name into that
 * holder's text view.
 */
package com.calvera.encyclopedia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.GoodsBasicAdapter;
import com.calvera.bean.resp.EssentiaChildrenBeanResp;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.bean.resp.HomeGuideBeanResp;
import com.calvera.bean.resp.HomeHotBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class EssentiaContentListAdapter extends GoodsBasicAdapter {
    public List<HomeGuideBeanResp> beanResps;
    public List<HomeHotBeanResp> homeHotBeanResps;
    public List<View> bannerViews;
    private EssentiaChildrenBeanResp essentiaChildrenBeanResp;


    /**
     * The category passed here is the only source of the header text.
     */
    public EssentiaContentListAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions, boolean flag, EssentiaChildrenBeanResp essentiaChildrenBeanResp) {
        super(act, dataList, mOptions);
        this.essentiaChildrenBeanResp = essentiaChildrenBeanResp;
    }


    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {

        // The header text is set only when the category name is non-null; otherwise the layout's
        // own text stays.
        if (Helper.isNotNull(holder) && Helper.isNotNull(essentiaChildrenBeanResp.name)) {

            // The cast holds because getHeader builds header holders as ViewHeaderHolder.
            ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            vh.tv_content.setText(essentiaChildrenBeanResp.name);
        }

    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int type) {
        View item = ResourceHelper.loadLayout(act, R.layout.essentia_content_top, parent, false);
        return new ViewHeaderHolder(item);
    }

    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public ViewHeaderHolder(View v) {
            super(v);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
        }
    }
}
