/*
 * Builds the newer mall home page: an ad banner carousel, a sticky tab indicator above a ViewPager
 * with one child fragment per navigation entry, and a search entry. reload calls noNetReload,
 * which starts the loading animation and sends a NewMallBiz request. reload also sets the image
 * loader and display options that the response callback uses for banner images. A successful
 * response builds one ImageView per banner, sets up the pages and tab titles, and clears the
 * animation; a failure switches to the no-data animation. Banner clicks log a numbered analytics
 * event before opening the banner's target page.
 */
package com.calvera.mall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.app.App;
import com.calvera.bean.Banner;
import com.calvera.bean.Navigation;
import com.calvera.bean.resp.NewMallBeanResp;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.NewMallAdapter;
import com.calvera.mall.adapter.SelectAdapter;
import com.calvera.mall.http.NewMallBiz;
import com.calvera.search.ui.ShopSaleSearchActivity;
import com.calvera.widget.AdBanner;
import com.calvera.widget.SimpleViewPagerIndicator;
import com.calvera.widget.StickyNavLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Description: 新商城
 */
@SuppressLint("ClickableViewAccessibility")
public class NewMallFragment extends LoadFragment {

	public final static String OPEN = "open";
	public final static String CLOSE = "close";

	private List<Navigation> dataList;         // 头部item
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private SimpleViewPagerIndicator mIndicator;
	private AdBanner mallBanner;
	private LinearLayout.LayoutParams bannerLayoutParams;
	public static List<View> bannerViews;
	private ViewPager viewPager;
	private StickyNavLayout flContent;
	private ImageView loadAnim;

	private NewMallAdapter newMallAdapter;
	private NewMallBiz newMallBiz;
	private SelectAdapter selectAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_mall);
		initializationData();
		initEvents();
	}

	@Override
	protected void initViews() {
		// The banner is made exactly screen-wide, with its height taken from the layout.
		int screenWidth = DeviceHelper.getScreenWidth(act);
		bannerLayoutParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		flContent = (StickyNavLayout) findView(R.id.fl_content);
		mallBanner = (AdBanner) findView(R.id.ab_mall_banner);
		mallBanner.setLayoutParams(bannerLayoutParams);
		mIndicator = (SimpleViewPagerIndicator) findView(R.id.id_stickynavlayout_indicator);
		viewPager = (ViewPager) findView(R.id.id_stickynavlayout_viewpager);
		findViewById(R.id.tv_search).setOnClickListener(onClickListener);
	}

	private void initEvents() {
		mIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Forwards swipe progress so the tab underline follows the finger. Example: halfway from
		// page 1 to page 2 reports position 1 and offset 0.5.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mIndicator.scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void reload() {
		noNetReload();
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.build();
	}

	/**
	 * 获取轮播图和导航数据
	 */
	private void initNavigation() {
		if (Helper.isNull(newMallBiz)) {
			newMallBiz = new NewMallBiz(act, new NewMallBiz.NewMallListener() {
				@Override
				public void onResponeOk(NewMallBeanResp result) {
					if (Helper.isNotNull(result.banner)) {
						// Banner numbers start at 1 and are used only in the analytics event for
						// each banner.
						int i = 1;
						List<View> bannerViewss = new ArrayList<>();
						for (Banner banner : result.banner) {
							ImageView imageView = new ImageView(getActivity());
							imageView.setOnClickListener(new MyOnClick(i++, banner));
							// FIT_XY stretches each image to fill the banner, ignoring its aspect
							// ratio.
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							mImageLoader.displayImage(banner.img, imageView, mOptions);
							bannerViewss.add(imageView);
						}
						if (Helper.isNotNull(bannerViewss)) {
							mallBanner.setViewPagerViews(bannerViewss);
						}
					}

					if (Helper.isNotNull(result.navigation)) {
						initData(result.navigation);
					}
					// Runs after a success whether or not banners or navigation were present.
					clearLoadAnim(flContent, loadAnim);

				}

				@Override
				public void onResponeFail(String message, int errorType) {
					noDataLoadAnim(flContent, loadAnim);
				}
			});
		}
		newMallBiz.request();
	}


	private void initData(List<Navigation> beanResps) {
		dataList = beanResps;
		// Child fragment manager, so the page fragments belong to this fragment.
		newMallAdapter = new NewMallAdapter(getChildFragmentManager(), dataList);
		viewPager.setAdapter(newMallAdapter);
		viewPager.setCurrentItem(0);
		mIndicator.setViewPager(viewPager, 0);

		List<String> mTitleDatas = new ArrayList<>();
		List<Navigation> dataResps = new ArrayList<>();
		for (Navigation navigation : beanResps) {
			dataResps.add(navigation);
			mTitleDatas.add(navigation.name);
			// Called once per entry with the growing list; the final call leaves every title set.
			mIndicator.setTabItemTitles(mTitleDatas);
		}

		// 补齐为5的倍数
		int remainder = dataResps.size() % 5;
		// Example: 7 entries give a remainder of 2, so 3 null cells are added for 10; 10 entries
		// add none.
		int completeSize = remainder == 0 ? 0 : 5 - remainder;
		for (int i = 0; i < completeSize; i++) {
			dataResps.add(null);
		}
		// The padded list exists only for this adapter; dataList and the ViewPager keep the real
		// entries.
		selectAdapter = new SelectAdapter(act, dataResps);
	}

	/**
	 * Click handler for one banner image, carrying its 1-based number for analytics.
	 */
	class MyOnClick implements View.OnClickListener {
		private int position;
		private Banner banner;

		public MyOnClick(int i, Banner banner) {
			position = i;
			this.banner = banner;
		}

		@Override
		public void onClick(View v) {
			if(Helper.isNotNull(banner) && Helper.isNotNull(banner.api)){
				Map<String, String> map = new HashMap<>();
				// The same formatted string is used as both key and value of the event attribute.
				map.put(act.getString(R.string.text_top_banner_number, position), act.getString(R.string.text_top_banner_number, position));
				MobclickAgent.onEvent(act, act.getString(R.string.text_top_banner), map);
				// Passes null and 0 where MallFragment passes the share data and need_login flag.
				App.getInstance().turnToPage(banner.api, null, 0);
			}
		}
	}

	public void showMessage(int whichTask) {

	}


	@Override
	protected void noNetReload() {
		// The animation is started before the request; one of the two callbacks replaces it.
		startLoadAnim(flContent, loadAnim);
		initNavigation();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_search:
					startActivity(new Intent(act, ShopSaleSearchActivity.class));
					break;
			}

		}
	};


	/**
	 * 筛选的点击监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Indexes that fall on the null padding cells are ignored. Example: with 7 real
			// entries, position 8 does nothing.
			if (position < dataList.size()) {
				// The highlight is moved first, then the pager switches to the matching page.
				selectAdapter.mark = position;
				selectAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(position);
			}
		}
	};


}
