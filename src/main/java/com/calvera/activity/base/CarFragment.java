/*
 * Keeps a cart-count badge in step with the server. On each resume, if a badge view is set, it
 * asks for the cart count when the user is logged in. It shows or hides the badge from the reply,
 * then calls the carSucc hook after a successful reply.
 */
package com.calvera.activity.base;

import android.view.View;
import android.widget.TextView;

import com.calvera.app.App;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetCartNumBiz;

public abstract class CarFragment extends LoadFragment{
	/**
	 * 购物车数量
	 */
	public TextView carNum;
	private GetCartNumBiz mGetCartNumBiz;
	
	/**
	 * The request object is built once and reused on later resumes; when logged out, the badge is
	 * just hidden with no request.
	 */
	public void initCarBiz() {
		if (App.getInstance().isLogined()) {
			if (Helper.isNull(mGetCartNumBiz)) {
				mGetCartNumBiz = new GetCartNumBiz(act, new GetCartNumBiz.OnGetCartsNumListener() {
					
					@Override
					public void onResponeOk(int cartsCount) {
						if (Helper.isNotNull(carNum)) {
							// A count of zero hides the badge instead of showing 0.
							if (cartsCount == 0) {
								carNum.setVisibility(View.GONE);
							}else{
								carNum.setVisibility(View.VISIBLE);
								carNum.setText(cartsCount+"");
							}
							carSucc();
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
	
	protected void carSucc(){
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (Helper.isNotNull(carNum)) {
			initCarBiz();
		}
	}
}
