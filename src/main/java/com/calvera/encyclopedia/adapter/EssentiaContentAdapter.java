/*
 * Binds a grid of child categories from EssentiaChildrenBeanResp items to item_essentia_content
 * rows, loading each logo with Universal Image Loader into a square image view and showing the
 * name. The base adapter's hooks share state through fields: getShowData stores the current item,
 * setViewHolder or getViewHolder stores the current holder, and setItemData reads both. So the
 * first two must run for a position before setItemData. Clicks report the parent EssentiaBeanResp
 * and a page-offset index through ClassUserInterface.
 */
package com.calvera.encyclopedia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.EssentiaBeanResp;
import com.calvera.bean.resp.EssentiaChildrenBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EssentiaContentAdapter extends BasicsAdapter<EssentiaChildrenBeanResp> {
    private ViewHolder holder;
    /**
     * Item for the position being bound; each getShowData call overwrites it.
     */
    private EssentiaChildrenBeanResp essentiaChildrenBeanResp;

    private ClassUserInterface userInterface;
    private EssentiaBeanResp essentiaBeanResp;
    /**
     * Page index used to turn a row position into an overall index, with COUNT items per page.
     */
    private int page;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private LinearLayout.LayoutParams params;
    private Activity activity;
    private int width;
    private static final int COUNT = 4;

    public EssentiaContentAdapter(Activity act, List<EssentiaChildrenBeanResp> dataList, EssentiaBeanResp essentiaBeanResp, DisplayImageOptions mOptions, int page, ClassUserInterface userInterface) {
        super(act, dataList);
        this.essentiaBeanResp = essentiaBeanResp;
        this.userInterface = userInterface;
        this.page = page;
        mImageLoader = ImageLoader.getInstance();
        this.mOptions = mOptions;
        activity = act;
        initLayoutParams();
    }

    /**
     * Leaves essentiaBeanResp null and page at 0, so clicks report null and the raw row position.
     */
    public EssentiaContentAdapter(Activity act, List<EssentiaChildrenBeanResp> dataList, DisplayImageOptions mOptions, ClassUserInterface userInterface) {
        super(act, dataList);
        this.userInterface = userInterface;
        this.page = 0;
        mImageLoader = ImageLoader.getInstance();
        this.mOptions = mOptions;
        activity = act;
        initLayoutParams();
    }

    /**
     * 初始化参数
     */
    protected void initLayoutParams() {
        // Square size computed from the activity for COUNT images per row. It is used as both
        // width and height of one LayoutParams that every image view shares.
        width = CommonMethod.getImgWidth(activity, COUNT, 1, 90);
        params = new LinearLayout.LayoutParams(width, width);
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            essentiaChildrenBeanResp = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view = ResourceHelper.loadLayout(act, R.layout.item_essentia_content);
        holder = new ViewHolder();
        holder.ivClass = (ImageView) view.findViewById(R.id.iv_classification);
        // params is rebuilt here if it is missing, so every new row gets the square size.
        if (Helper.isNull(params))
            initLayoutParams();
        holder.ivClass.setLayoutParams(params);
        holder.tcClass = (TextView) view.findViewById(R.id.tv_classification);
        holder.llClassification = (LinearLayout) view.findViewById(R.id.ll_classification);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        // Recycled rows keep the holder that setViewHolder stored in the view tag.
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        // Binds only when both the holder and the current item have been set.
        if (Helper.isNotNull(holder) && Helper.isNotNull(essentiaChildrenBeanResp)) {
            mImageLoader.displayImage(essentiaChildrenBeanResp.logo, holder.ivClass, mOptions);
            holder.tcClass.setText(essentiaChildrenBeanResp.name);
            // A new listener on each bind captures this row's position, so recycled rows report
            // their current position.
            holder.llClassification.setOnClickListener(new MyOnClick(position));
        }
    }

    class ViewHolder {
        ImageView ivClass;
        TextView tcClass;
        LinearLayout llClassification;
    }

    class MyOnClick implements View.OnClickListener {

        private int position;

        public MyOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (Helper.isNotNull(userInterface))
                userInterface.onClick(essentiaBeanResp, page * COUNT + position);
        }
    }

    public interface ClassUserInterface {
        void onClick(EssentiaBeanResp essentiaBeanResp, int position);
    }
}
