/*
 * Shows a four-page swipe guide, then opens SlideMainActivity, and reports this device's push
 * registration to the server while the guide is showing. initViews looks up the pager and radio
 * group, and reload uses them, so initViews has to run before reload. GuideAdapter makes one
 * full-page view per background image, and the page listener keeps the radio group on the selected
 * page. The last page shows an enter button; that button and the back key both open the main
 * screen and finish this activity.
 */
package com.calvera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.bean.SignField;
import com.calvera.common.SplashDeviceInfoBiz;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.SlideMainActivity;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

public class GuideActivity extends AppActivity {

	private GuideAdapter adapter;
	/**
	 * Set in initViews; reload attaches the adapter and the page listener to it.
	 */
	private ViewPager viewPager;
	private RadioGroup rg_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initializationData();
	}
	
	@Override
	protected void initViews() {
		viewPager = (ViewPager)findView(R.id.viewPager);
		rg_guide = (RadioGroup)findView(R.id.rg_guide);
	}
	@Override
	protected void reload() {
		// Each reload builds a new adapter, so pages are created again from the first image.
		adapter = new GuideAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 3 match the four drawables in GuideAdapter. Page 3 hides the
				// indicator because the enter button is on that page; any other position leaves
				// the group as it was.
				switch (position) {
				case 0:
					rg_guide.setVisibility(View.VISIBLE);
					rg_guide.check(R.id.rb_guide0);
					break;
				case 1:
					rg_guide.setVisibility(View.VISIBLE);
					rg_guide.check(R.id.rb_guide1);
					break;
				case 2:
					rg_guide.setVisibility(View.VISIBLE);
					rg_guide.check(R.id.rb_guide2);
					break;
				case 3:
					rg_guide.setVisibility(View.GONE);
					rg_guide.check(R.id.rb_guide3);
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	 /*友盟自定义参数*/
		initData();
		
	}
	/**
	 * Builds two id/value fields and sends them once; the listener does nothing on success or
	 * failure, so the guide looks the same either way.
	 */
	private void initData(){
		
		/**
		 * 回调接口，返回结果给调用者
		 */
		SplashDeviceInfoBiz.OnSplashDeviceInfoListener mDeviceInfoListener = new SplashDeviceInfoBiz.OnSplashDeviceInfoListener() {

			@Override
			public void onResponeOk() {

			}

			@Override
			public void onResponeFail(String msg, int status) {

			}

		};

		ArrayList<SignField> signFieldList = new ArrayList<SignField>();
		SignField mSignField = new SignField();
		mSignField.id = "16";// 注册推送成功后返回的 deviceToken
		mSignField.value = UmengRegistrar.getRegistrationId(this);
		SignField mSignField1 = new SignField();
		mSignField1.id = "17";
		// Sent as the string "2"; every value in the list is a string.
		mSignField1.value = 2 + "";

		signFieldList.add(mSignField);
		signFieldList.add(mSignField1);

		/*
		 * 请求
		 */
		new SplashDeviceInfoBiz(mDeviceInfoListener).requestSendDevice(signFieldList);

	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Only the back key is handled; finishing the guide keeps it off the back stack behind the
		// main screen.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			Intent intent = new Intent();
			intent.setClass(this, SlideMainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	class GuideAdapter extends PagerAdapter{

		/**
		 * The order of this array sets the page order, and its length sets the page count.
		 */
		int[] drawables = new int[]{R.drawable.guide_ico_1, R.drawable.guide_ico_2, R.drawable.guide_ico_3, R.drawable.guide_ico_4};
		
		public GuideAdapter(){
		}
		@Override
		public int getCount() {
			return drawables.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates its own layout; views are not reused across positions.
			View content = ResourceHelper.loadLayout(GuideActivity.this, R.layout.guide_item);
			content.setBackgroundResource(drawables[position]);
			// Only the last position (3 with four images) gets the visible enter button.
			if(position == drawables.length - 1){
				TextView tv_enter = (TextView)content.findViewById(R.id.enter_btn);
				tv_enter.setVisibility(View.VISIBLE);
				tv_enter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GuideActivity.this, SlideMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
			}
			// The view is added to the container and also returned as the page key, which
			// isViewFromObject depends on.
			container.addView(content);
			return content;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View)object;
			// object is the view returned by instantiateItem, so removing it takes the page out of
			// the pager.
			container.removeView(view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check is enough because each page's key object is its view.
			return arg0 == arg1;
		}
		
	}
}
