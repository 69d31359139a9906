/*
 * Shows a horizontal strip of filter thumbnails for one image file and pushes the chosen version
 * to the hosting PhotoActivity through setImageBitmap. Thumbnails are built on a background
 * AsyncTask from a copy of the file scaled to imgWidth, and initViews then inflates one row item
 * per FilterItem. Tapping an item moves the selected flag and calls changeFilterBitmap. For
 * position 0 that shows the full bitmap; for any other position it runs filter index position - 1
 * in the background. isInFilting and selectedPosition together keep one filter job running and
 * catch up to the latest tap. onCreate casts the host to PhotoActivity, so the fragment must be
 * attached to one.
 */
package com.calvera.community.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.FilterItem;
import com.calvera.filter.BitmapUtils;
import com.calvera.filter.PhotoFilter;

@SuppressLint("InflateParams")
public class FilterFragment extends Fragment {

	PhotoActivity context;
	LayoutInflater inflater;
	LinearLayout ll_photo;
	View progress;
	FilterItem[] filterItems;
	PhotoFilter filter;
	String bitmapPath;
	Bitmap bitmap;
	int imgWidth; // Filter缩略图的最大边界
	boolean isInFilting; //是否正在滤镜处理，单线程处理
	int selectedPosition; // most recently requested filter position

	/**
	 * The path goes into the arguments so onCreate can read it back, including when the framework
	 * re-creates the fragment.
	 */
	public static FilterFragment newInstance(String bitmapPath) {
		FilterFragment fragment = new FilterFragment();
		Bundle args = new Bundle();
		args.putString("bitmapPath", bitmapPath);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (PhotoActivity) getActivity();
		bitmapPath = getArguments().getString("bitmapPath");
		imgWidth = context.getResources().getDimensionPixelSize(R.dimen.filterFragmentItem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.photo_filter, null);
		ll_photo = (LinearLayout) v.findViewById(R.id.ll_photo);
		progress = v.findViewById(R.id.pb_photo);
		// This full-size decode is shown for position 0 and is the input to every filter job,
		// while the thumbnails come from a separate scaled decode.
		bitmap = BitmapFactory.decodeFile(bitmapPath);
		filter = new PhotoFilter(context);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		new AsyncTask<Void, Void, FilterItem[]>() {

			@Override
			protected FilterItem[] doInBackground(Void... params) {
				// Both bounds are imgWidth, the filterFragmentItem dimension in pixels.
				Bitmap bitmap = BitmapUtils.compressBitmap(bitmapPath, imgWidth, imgWidth, false);
				return filter.createFilterItems(bitmap);
			}

			@Override
			protected void onPostExecute(FilterItem[] result) {
				progress.setVisibility(View.GONE);
				filterItems = result;
				initViews();
			}
		}.execute();
	}

	private void initViews() {
		// Items are added in array order, so index i is both the filter position and the child
		// index inside ll_photo.
		for (int i = 0; i < filterItems.length; i++) {
			final FilterItem item = filterItems[i];
			View v = inflater.inflate(R.layout.photo_beaut_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_photoItem);
			ImageView iv_filter = (ImageView) v.findViewById(R.id.iv_photoFilter);
			iv_filter.setBackgroundResource(item.backgroundRes);
			TextView tv = (TextView) v.findViewById(R.id.tv_photoItem);
			tv.setBackgroundResource(item.titleColor);
			iv.setImageBitmap(item.bitmap);
			tv.setText(item.filter);
			if (i == 0) { //默认'原图'被选中
				tv.setTextColor(getResources().getColor(R.color.initalColor));
			}
			final int position = i;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping an item that is already selected does nothing; otherwise every
					// selected item is cleared first, so only the tapped one stays selected.
					if (!item.isSelected) {
						for (int i = 0; i < ll_photo.getChildCount(); i++) {
							FilterItem filterItem = filterItems[i];
							if (filterItem.isSelected) {
								View child = ll_photo.getChildAt(i);
								child.setSelected(false);
								filterItem.isSelected = false;
							}
						}
						item.isSelected = true;
						v.setSelected(true);
						changeFilterBitmap(position);
					}

				}
			});

			if (item.isSelected) {
				v.setSelected(true);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ll_photo.addView(v, params);
		}
	}

	private void changeFilterBitmap(final int position) {
		selectedPosition = position;
		if (position == 0) {
			context.setImageBitmap(bitmap);
		} else {
			// Only one filter job runs at a time; a tap made while one is running is applied
			// once the running job finishes.
			if (isInFilting) {
				return;
			}
			isInFilting = true;
			new AsyncTask<Void, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... params) {
					return filter.createFilterBitmap(position - 1, bitmap);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					isInFilting = false;
					// Example: a tap on 2 starts job 2, and a tap on 3 while it runs returns early
					// but records selectedPosition 3. When job 2 ends, its result is discarded and
					// job 3 starts. If the user tapped 0 meanwhile, the original is already shown
					// and nothing more runs.
					if (selectedPosition == position) {
						context.setImageBitmap(result);
					} else if (selectedPosition != 0) {
						changeFilterBitmap(selectedPosition);
					}
				}
			}.execute();
		}
	}


}
