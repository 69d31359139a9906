/*
 * Binds product-detail photos into list rows, each row an ImageView loaded through Universal Image
 * Loader with one shared placeholder config. Both constructors precompute one
 * LinearLayout.LayoutParams per photo. Each is sized to the available width, with a height scaled
 * from the photo's url_attr dimensions, so a row reserves its final height before the bitmap
 * arrives. At bind time setItemData applies the precomputed params by position and starts the
 * image load. The holder and photo fields are shared scratch state: getShowData and setViewHolder
 * or getViewHolder must fill them for a position before setItemData reads them.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvera.R;
import com.calvera.bean.Photo;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片
 *
 */
public class GoodsImageAdapter extends BasicsAdapter<Photo> {

    /**
     * Built once per adapter in either constructor and shared by every row.
     */
    private DisplayImageOptions mOptions;
    private ViewHolder holder;
    private Photo photo;
    /**
     * Holds the row width in pixels while a constructor builds layoutParams, then is overwritten
     * with the photo count, which setItemData uses as the upper bound for indexing layoutParams.
     */
    private int size;
    /**
     * Holds one entry per photo in dataList order as of construction, so index i matches position
     * i.
     */
    private List<LinearLayout.LayoutParams> layoutParams;

    public GoodsImageAdapter(Activity act, List<Photo> dataList) {
        super(act, dataList);
        this.mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)  // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();  // 创建配置过得DisplayImageOption对象

        // The full screen width is the row width here; the second constructor insets it.
        size = DeviceHelper.getScreenWidth(act);

        layoutParams = new ArrayList<>();

        if (Helper.isNotNull(dataList)) {
            for (Photo photo : dataList) {
                // Both dimensions must be positive: a zero width would divide by zero and a zero
                // height would give a collapsed row.
                if (Helper.isNotNull(photo.url_attr) && photo.url_attr.height > 0 && photo.url_attr.width > 0) {
                    // Height keeps the photo's aspect ratio using integer division, e.g. a 1080 px
                    // screen and a 750x1000 photo give 1080 * 1000 / 750 = 1440 px.
                    layoutParams.add(new LinearLayout.LayoutParams(size, size * photo.url_attr.height / photo.url_attr.width));
                } else {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so a photo without a usable
                    // size takes the full width and whatever height the loaded bitmap gives.
                    layoutParams.add(new LinearLayout.LayoutParams(-1, -2));
                }
            }
        }

        // From here on size means the photo count, not a width.
        size = Helper.isNotNull(dataList) ? dataList.size() : 0;
    }

    /**
     * Inset variant: every row gets an 18dp margin on both sides and the image width shrinks by
     * both margins, so the image still fits the screen.
     */
    public GoodsImageAdapter(Activity act, List<Photo> dataList, int type) {
        super(act, dataList);
        this.mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)  // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();  // 创建配置过得DisplayImageOption对象

        final int width = ResourceHelper.Dp2Px(act, 18.0F);

        // E.g. at a density where 18dp is 54 px, a 1080 px screen leaves 1080 - 108 = 972 px of
        // image width.
        size = DeviceHelper.getScreenWidth(act) - 2 * width;

        layoutParams = new ArrayList<>();

        if (Helper.isNotNull(dataList)) {
            for (Photo photo : dataList) {
                if (Helper.isNotNull(photo.url_attr) && photo.url_attr.height > 0 && photo.url_attr.width > 0) {
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(size, size * photo.url_attr.height / photo.url_attr.width);
                    layoutParam.leftMargin = width;
                    layoutParam.rightMargin = width;
                    layoutParams.add(layoutParam);
                } else {
                    // Fallback rows keep the same margins, so unsized photos line up with sized
                    // ones.
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -2);
                    layoutParam.leftMargin = width;
                    layoutParam.rightMargin = width;
                    layoutParams.add(layoutParam);
                }
            }
        }

        size = Helper.isNotNull(dataList) ? dataList.size() : 0;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            photo = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Inflates a fresh row and caches its ImageView in the view tag, so getViewHolder can
        // recover it when the row view is recycled.
        convertView = ResourceHelper.loadLayout(act, R.layout.goods_image_list_item);
        holder = new ViewHolder();
        holder.CourseImg = (ImageView) convertView.findViewById(R.id.imageView);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(photo)) {

            // Params are re-applied on every bind because a recycled view still carries the height
            // of the photo it showed before. The bound check keeps positions past the
            // construction-time count from indexing beyond layoutParams.
            if(Helper.isNotNull(layoutParams) && position < size){
                holder.CourseImg.setLayoutParams(layoutParams.get(position));
            }

            ImageLoader.getInstance().displayImage(photo.url, holder.CourseImg, mOptions);

        }
    }

    class ViewHolder {
        ImageView CourseImg;

    }

}
