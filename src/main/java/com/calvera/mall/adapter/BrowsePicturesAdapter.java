/*
 * Pager adapter that shows each Photo's url in its own zoomable PhotoView page. It uses default_ic
 * for loading, empty and failed images and decodes bitmaps as RGB_565. The url goes to ImageLoader
 * unchanged, so each entry must already carry a scheme the loader understands.
 */
package com.calvera.mall.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.R;
import com.calvera.bean.Photo;
import com.calvera.lib.base.adapter.BasicsPagerAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 浏览图片适配器
 */
public class BrowsePicturesAdapter extends BasicsPagerAdapter<Photo> {
    //图片加载
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_ic)
            .showImageForEmptyUri(R.drawable.default_ic)
            .showImageOnFail(R.drawable.default_ic)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public BrowsePicturesAdapter(List<Photo> dataList) {
        super(dataList);
    }

    @Override
    protected View getShowView(ViewGroup container, int position) {
        Photo elementBeanResp;
        // A new view is created for every page; none are reused.
        PhotoView photoView= new PhotoView(container.getContext(),null);
        // An out-of-range position or a null Photo leaves the page blank.
        if (Helper.isNotNull(dataList) && dataList.size() > position) {
            elementBeanResp = dataList.get(position);
            if (Helper.isNotNull(elementBeanResp)) {
                ImageLoader.getInstance().displayImage(elementBeanResp.url, photoView, options);
            }
        }

        return photoView;
    }

    @Override
    protected int setType() {
        return 0;
    }
}
