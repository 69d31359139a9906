/*
 * Builds a fixed set of image filters once per instance and applies them to a bitmap, producing
 * preview items that pair each filtered copy with a label from R.array.photo_filters and a
 * background drawable and colour. createFilterItems puts the untouched bitmap first, so item n
 * (counting from 1) shows filters[n − 1], while createFilterBitmap takes the filter index
 * directly.
 */
package com.calvera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.calvera.R;
import com.calvera.bean.FilterItem;

public class PhotoFilter {
	IImageFilter filters[];
	Context context;
	@SuppressWarnings("deprecation")
	public PhotoFilter(Context context) {
		this.context=context;
		// 滤镜数组
		filters = new IImageFilter[11];
		// The two ColorToneFilter entries differ only in tint colour; the order of this array sets
		// both the preview order and the positions that createFilterBitmap expects.
		filters[0] = new ColorToneFilter(0xFFA500, 192);
		filters[1] = new BlackWhiteFilter();
		filters[2] = new RaiseFrameFilter(60);
		filters[3] = new BrightContrastFilter();
		filters[4] = new ColorQuantizeFilter();
		filters[5] = new ColorToneFilter(0xF04155, 192);
		filters[6] = new GammaFilter(50);
		
		filters[7] = new ReliefFilter();
		filters[8] = new VignetteFilter();
		filters[9] = new EdgeFilter();
	}
	
	@SuppressWarnings("deprecation")
	public FilterItem[] createFilterItems(Bitmap bitmap){
		// The string array must hold at least 11 names, because indexes 0 to 10 are read below,
		// and the items array takes its length from it.
		String[] strings = context.getResources().getStringArray(R.array.photo_filters);
		FilterItem[] items=new FilterItem[strings.length]; 
		// Item 0 keeps the original bitmap on a transparent background and is the only item
		// created with the true flag.
		items[0]=new FilterItem(bitmap, strings[0],R.drawable.transparent,R.color.initalBg, true);
		items[1]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[0]), strings[1],R.drawable.bg_camera_filter_pink, R.color.pink, false);
		items[2]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[1]), strings[2],R.drawable.bg_camera_filter_yellow, R.color.yellows, false);
		items[3]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[2]), strings[3],R.drawable.bg_camera_filter_purple, R.color.purple, false);
		items[4]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[3]), strings[4],R.drawable.bg_camera_filter_violet, R.color.violet, false);
		items[5]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[4]), strings[5],R.drawable.bg_camera_filter_cream, R.color.cream, false);
		items[6]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[5]), strings[6],R.drawable.bg_camera_filter_blue, R.color.blues, false);
		items[7]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[6]), strings[7],R.drawable.bg_camera_filter_green, R.color.greens, false);
		items[8]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[7]), strings[8],R.drawable.bg_camera_filter_pink, R.color.pink, false);
		items[9]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[8]), strings[9],R.drawable.bg_camera_filter_yellow, R.color.yellows, false);
		items[10]=new FilterItem( BitmapUtils.filterBitmap(bitmap, filters[9]), strings[10],R.drawable.bg_camera_filter_purple, R.color.purple, false);
		return items;
	}

	public Bitmap createFilterBitmap(int position, Bitmap bitmap) {
	    // Each call runs the filter again on the given bitmap; nothing built by createFilterItems
	    // is reused.
	    Bitmap map=BitmapUtils.filterBitmap(bitmap, filters[position]);
	    return map;
	}
}
