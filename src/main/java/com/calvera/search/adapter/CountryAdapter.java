/*
 * Shows up to four goods thumbnails in a grid; HotMoreFragmentPagerAdapter creates one per row
 * over that row's goods_list. As in the other BasicsAdapter subclasses here, getShowData, the
 * holder methods and setItemData pass the current item and holder through fields.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.bean.resp.HotChildrenBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CountryAdapter extends BasicsAdapter<HotChildrenBeanResp>{
    private DisplayImageOptions mOptions;

    public CountryAdapter(Context act, List<HotChildrenBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.mOptions = mOptions;
    }
    private HotChildrenBeanResp beanResp;
    @Override
    protected void getShowData(int position) {
        if(Helper.isNotNull(dataList)){
            beanResp = dataList.get(position);
        }
    }

    @Override
    public int getCount() {
        // Caps the count at four: 7 items give 4, and 3 items give 3.
        int count = dataList.size();
        if (count >3){
            count = 4;
        }
        return count;
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Inflates a fresh layout each time; the one-image holder is stored on the view's tag for
        // reuse.
        convertView = ResourceHelper.loadLayout(act,R.layout.item_country_img);
        holder = new ViewHolder();
        holder.countryImg = (ImageView) convertView.findViewById(R.id.iv_country_img);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if(Helper.isNotNull(convertView)){
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private ViewHolder holder;
    class ViewHolder{
        ImageView countryImg;
    }

    @Override
    protected void setItemData(int position) {
        // Only goods_thumb is shown; this cell has no text.
        if(Helper.isNotNull(holder) && Helper.isNotNull(beanResp)){
            ImageLoader.getInstance().displayImage(beanResp.goods_thumb,holder.countryImg,mOptions);
        }
    }
}
