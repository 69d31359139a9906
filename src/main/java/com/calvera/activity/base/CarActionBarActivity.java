/*
 * Keeps a cart-count badge on action-bar activities that use LoadActionBarActivity. On resume,
 * once a subclass has assigned carNum, initCarBiz runs. A logged-in user's count is requested:
 * zero or a failure hides the badge, and any other number is shown. A logged-out user's badge is
 * hidden.
 */
package com.calvera.activity.base;

import android.view.View;
import android.widget.TextView;

import com.calvera.app.App;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetCartNumBiz;

/**
 * 
 * 类名：CarActionBarActivity.java
 * <p>
 * 功能说明：商品类页面信息
 *
 */

public abstract class CarActionBarActivity extends LoadActionBarActivity{
	
	private GetCartNumBiz mGetCartNumBiz;
	/**
	 * Subclasses assign this; while it is null, onResume skips the refresh.
	 */
	public TextView carNum; 	// 购物车商品数量
	
	/**
	 * 功能：购物车数量的异步加载
	 */
	public void initCarBiz() {
		if(App.getInstance().isLogined()){
			// The request object is made once and reused on later resumes.
			if(Helper.isNull(mGetCartNumBiz)){
				mGetCartNumBiz = new GetCartNumBiz(this, new GetCartNumBiz.OnGetCartsNumListener() {
					
					@Override
					public void onResponeOk(int num) {
						if(Helper.isNotNull(carNum)){
							// A count of 0 hides the badge; a count of 5 shows "5".
							if(0 == num){
								carNum.setVisibility(View.GONE);
							}else{
								carNum.setVisibility(View.VISIBLE);
								carNum.setText(num + "");
							}
						}
					}
					
					@Override
					public void onResponeFail(String msg, int responseCode) {
						if(Helper.isNotNull(carNum)){
							carNum.setVisibility(View.GONE);
						}
					}
				});
			}
			
			mGetCartNumBiz.setNotneedLogin();
			mGetCartNumBiz.request();
		}else{
			// 未登录状态下，隐藏购物车信息
			carNum.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, so the badge reflects changes made on other screens.
		if(Helper.isNotNull(carNum)){
			initCarBiz();
		}
	}
	
}
