/*
 * Shows a screen with two swipeable pages, stored goods and stored shops, under a tab indicator.
 * onCreate sets the layout. initViews wires the back button and title, gives the pager its adapter
 * and binds the indicator. The back button and doBack both end in finish().
 */
package com.calvera.setting.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppFragmentActivity;
import com.calvera.widget.indicator.TabPageIndicator;

/**
 * 我的收藏：两个标签页，收藏的商品（GoodsStoreFragment）和收藏的店铺（ShopStoreFragment）。
 * 两个页面都把宿主强转为本类。
 */
public class StoredActivity extends AppFragmentActivity {

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so that the lookups in initViews, and anything else that reads
		// this layout, find their views.
		setContentView(R.layout.activity_stored);
		initializationData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click reuses doBack with a key code of -1 and no event; doBack ignores both
				// arguments.
				doBack(-1, null);
			}
		});
		((TextView) findView(R.id.tv_title)).setText(R.string.text_stored_title);
		mIndicator = findView(R.id.tpi_indicator);
		mViewPager = findView(R.id.vp_pager);
		// The pager needs its adapter before the indicator is bound.
		mViewPager.setAdapter(new StoredPagerAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(mViewPager);
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

	private class StoredPagerAdapter extends FragmentPagerAdapter {

		/**
		 * String resource ids for the tab titles; their count also fixes the page count at two.
		 */
		private final int[] titles = {R.string.text_stored_goods, R.string.text_stored_shop};

		public StoredPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0, which here can only be 1, gets the shop page.
			return position == 0 ? new GoodsStoreFragment() : new ShopStoreFragment();
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}
	}
}
