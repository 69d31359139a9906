/*
 * Activity form of the cart-count badge. On each resume, if the badge view is set, it fetches the
 * cart count for a logged-in user and shows the number. It hides the badge on zero, on failure, or
 * when logged out.
 */
package com.calvera.activity.base;

import android.view.View;
import android.widget.TextView;

import com.calvera.app.App;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetCartNumBiz;

public abstract class CarFragmentActivity extends LoadFragmentActivity{
	/**
	 * 购物车数量
	 */
	public TextView carNum;
	private GetCartNumBiz mGetCartNumBiz;
	
	/**
	 * The request and its listener are created on the first call and reused after that, so
	 * repeated resumes do not build new listeners.
	 */
	public void initCarBiz() {
		if (App.getInstance().isLogined()) {
			if (Helper.isNull(mGetCartNumBiz)) {
				mGetCartNumBiz = new GetCartNumBiz(this, new GetCartNumBiz.OnGetCartsNumListener() {
					
					@Override
					public void onResponeOk(int cartsCount) {
						if (Helper.isNotNull(carNum)) {
							if (cartsCount == 0) {
								carNum.setVisibility(View.GONE);
							}else{
								carNum.setVisibility(View.VISIBLE);
								carNum.setText(cartsCount+"");
							}
						}
					}
					
					@Override
					public void onResponeFail(String msg, int errorCode) {
						if (Helper.isNotNull(carNum)) {
							carNum.setVisibility(View.GONE);
						}
					}
				});
			}
			mGetCartNumBiz.setNotneedLogin();
			mGetCartNumBiz.request();
		}else{
			carNum.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Helper.isNotNull(carNum)) {
			initCarBiz();
		}
	}
}
