/*
 * Pager adapter that shows a prepared list of views, one page per view.
 */
package com.calvera.encyclopedia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.lib.base.adapter.BasicsPagerAdapter;
import com.calvera.lib.help.Helper;

import java.util.List;

public class EssentiaDataAdapter extends BasicsPagerAdapter<View> {

    private Context context;
    public EssentiaDataAdapter(Context context, List<View> dataList ) {
        super(dataList);
        this.context=context;
    }

    @Override
    protected View getShowView(ViewGroup container, int position) {
        // When the list is null or the position is past its end, a blank View is returned so the
        // lookup never throws.
        return Helper.isNull(dataList) || position >= dataList.size()
                ? new View(context) :
                dataList.get(position);
    }


    @Override
    protected int setType() {
        return 1;
    }


}
