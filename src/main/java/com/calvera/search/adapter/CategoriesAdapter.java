/*
 * Binds hot category beans to at most three cells, each showing the category name and its logo,
 * which Universal Image Loader loads with the options passed in. getShowData stores the current
 * item in a field, setViewHolder or getViewHolder stores the holder, and setItemData fills that
 * holder from both fields, so these steps share state for each position.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.HotCategoryBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoriesAdapter extends BasicsAdapter<HotCategoryBeanResp>{
    private DisplayImageOptions mOptions;

    public CategoriesAdapter(Context act, List<HotCategoryBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.mOptions = mOptions;
    }
    private HotCategoryBeanResp beanResp;
    @Override
    protected void getShowData(int position) {
        if(Helper.isNotNull(dataList)){
            beanResp = dataList.get(position);
        }
    }

    @Override
    public int getCount() {
        // Caps the cell count at three: 5 items give 3, 2 items give 2, and an empty list gives 0.
        int count = dataList.size();
        if (count > 2){
           count = 3;
        }
        return count;
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Always inflates a fresh layout; the holder is stored as the view's tag so that
        // getViewHolder can recover it when the view is reused.
        convertView = ResourceHelper.loadLayout(act,R.layout.item_hot_categories);
        holder = new ViewHolder();
        holder.categoryImg = (ImageView) convertView.findViewById(R.id.iv_category_img);
        holder.categoryName = (TextView) convertView.findViewById(R.id.tv_category_txt);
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
        ImageView categoryImg;
        TextView categoryName;
    }

    @Override
    protected void setItemData(int position) {
        // Skips binding when either the holder or the item is missing.
        if(Helper.isNotNull(holder) && Helper.isNotNull(beanResp)){
            holder.categoryName.setText(beanResp.cat_name);
            ImageLoader.getInstance().displayImage(beanResp.logo,holder.categoryImg,mOptions);
        }
    }
}
