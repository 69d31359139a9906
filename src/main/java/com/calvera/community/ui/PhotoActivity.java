/*
 * Shows the photo stored at the path passed in the "bitmapPath" extra, with a two-page fragment
 * pager below it and a group of item views layered over it. The public methods let other code swap
 * the shown bitmap and add or remove overlay items, capped at MAX_IMAGE_COUNT. On next, the
 * content layout is drawn into one bitmap and written back over the same path off the main thread.
 * On success the next screen opens with that path and all incoming extras.
 */
package com.calvera.community.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvera.R;
import com.calvera.filter.BitmapUtils;
import com.calvera.widget.BeautImgGroup;
import com.calvera.widget.BeautImgItemView;
import com.calvera.widget.indicator.SlidingPager;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("InflateParams")
public class PhotoActivity extends FragmentActivity implements View.OnClickListener {
	private SlidingPager sp_photo;
	private ViewPager vp_photo;
	private RelativeLayout rl_content;
	private ImageView iv_photo;
	private BeautImgGroup beaut_group;

	/**
	 * Source file path from the launching intent; the edited result is saved back to this same
	 * path, not to a new file.
	 */
	private String bitmapPath;
	/**
	 * Page fragments cached here by PhotoAdapter, created on first request and reused afterwards.
	 */
	private Fragment filterFragment, stickFragment;
	public static final int MAX_IMAGE_COUNT = 6;

	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_beaut);

		inflater = LayoutInflater.from(this);
		// Must be read before initView, since both the adapter's first page and the image decode
		// use it.
		bitmapPath = getIntent().getStringExtra("bitmapPath");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(PhotoActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(PhotoActivity.this);
	}

	private void initView() {
		sp_photo = (SlidingPager) findViewById(R.id.sp_photo);
		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		vp_photo.setAdapter(new PhotoAdapter(getSupportFragmentManager()));
		sp_photo.setViewPager(vp_photo);
		iv_photo = (ImageView) findViewById(R.id.iv_cameraPhoto);
		iv_photo.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));

		findViewById(R.id.iv_photoBack).setOnClickListener(this);
		findViewById(R.id.tv_photoBack).setOnClickListener(this);
		rl_content = (RelativeLayout) findViewById(R.id.rl_photoContent);
		beaut_group = (BeautImgGroup) findViewById(R.id.beaut_group);
		findViewById(R.id.tv_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photoBack:
		case R.id.tv_photoBack:
			finish();
			break;
		case R.id.tv_next:
			// Overlay items are set to ignore touches before the layout is captured and saved.
			beaut_group.setChildsNoTouch();
			getCacheBitmap();
			break;
		}

	}

	/**
	 * Serves one page per title, two in all; getItem stores each instance in the activity fields,
	 * so the same fragment comes back every time a position is asked for.
	 */
	class PhotoAdapter extends FragmentPagerAdapter {
		private String[] titles = { "滤镜", "贴纸" };

		public PhotoAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (filterFragment == null)
					filterFragment = FilterFragment
							.newInstance(bitmapPath);

				fragment = filterFragment;
				break;
			// Any position other than 0 maps to the StickFragment page; with getCount at 2, only 0
			// and 1 occur.
			default:
				if (stickFragment == null)
					stickFragment = StickFragment
							.newInstance();
				fragment = stickFragment;
				break;
			}
			return fragment;

		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	private void getCacheBitmap() {
		// Drawn on the calling thread, so the capture matches the views as they are at the click;
		// only the file write runs in the background.
		final Bitmap b = BitmapUtils.getViewCachBitmap(rl_content);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return BitmapUtils.saveBitmapFile(b, bitmapPath, true);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On a failed save nothing happens and the user stays on this screen.
				if (result) {
					Intent intent = new Intent(PhotoActivity.this,
							DescriptActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("bitmapPath", bitmapPath);
					Bundle intentBundle = getIntent().getExtras();
					// Incoming extras are added after bitmapPath, so any key they share replaces
					// the one set above; for bitmapPath it is the same value read from that intent
					// at start.
					if (intentBundle != null)
						bundle.putAll(intentBundle);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}.execute();

	}

	public void setImageBitmap(Bitmap bitmap) {
		iv_photo.setImageBitmap(bitmap);
	}

	public void addBeautItem(BeautImgItemView itemView) {
		beaut_group.addBeautImgItemView(itemView);
	}

	public void removeBeautItemView(BeautImgItemView itemView) {
		beaut_group.removeView(itemView);
	}

	/**
	 * True once the group holds 6 or more children; for example, 6 items gives 6 >= 6, so no more
	 * should be added.
	 */
	public boolean isBeautCountMax() {
		return beaut_group.getChildCount() >= MAX_IMAGE_COUNT;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
