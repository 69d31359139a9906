package com.calvera.mall.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.R;
import com.calvera.lib.base.adapter.BasicsPagerAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.widget.photoview.PhotoView;
import com.calvera.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 浏览图片适配器
 */
public class BrowsePhotosdapter extends BasicsPagerAdapter<String> {
    /**
     * Prepended to entries that are not web URLs, turning a local path into a file URI.
     */
    private static final String FILE = "file://";
    private static final String HTTP = "http://";

    /**
     * Read only while a page is being built, so setting it later affects only pages created
     * afterwards.
     */
    private PhotoViewAttacher.OnImageViewTouchSingleTapListener imageViewTouchSingleTapListener;
    //图片加载
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_ic)
            .showImageForEmptyUri(R.drawable.default_ic)
            .showImageOnFail(R.drawable.default_ic)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public BrowsePhotosdapter(List<String> dataList) {
        super(dataList);
    }

    public void setImageViewTouchSingleTapListener(PhotoViewAttacher.OnImageViewTouchSingleTapListener imageViewTouchSingleTapListener) {
        this.imageViewTouchSingleTapListener = imageViewTouchSingleTapListener;
    }

    @Override
    protected View getShowView(ViewGroup container, int position) {
        PhotoView photoView ;
            photoView = new PhotoView(container.getContext(), null);
            // An out-of-range position or a null entry gives a blank PhotoView with no tap
            // listener.
            if (Helper.isNotNull(dataList) && dataList.size() > position) {
                if (Helper.isNotNull(dataList.get(position))) {
                    if (dataList.get(position).startsWith("http://") || dataList.get(position).startsWith("https://")) {
                        ImageLoader.getInstance().displayImage(dataList.get(position), photoView, options);
                    } else {
                        ImageLoader.getInstance().displayImage(FILE+dataList.get(position), photoView, options);
                    }

                    if (Helper.isNotNull(imageViewTouchSingleTapListener)) {
                        photoView.setSingleTapListener(imageViewTouchSingleTapListener);
                    }
                }
            }
        return photoView;
    }

    @Override
    protected int setType() {
        return 0;
    }
}
