/*
 * Adds two loading indicators to activities built on the library BaseActivity. The first is an
 * inline overlay (base_progress) that switches between an animated loading view and a
 * no-connection view. The second is a modal dialog whose image rotates. findView looks up the
 * overlay views and builds the dialog, so it must run before any show, dismiss or connectFail
 * call. connectFail turns the overlay into a tap-to-retry area that calls the subclass's reLoad.
 */
package com.calvera.activity.base;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.common.RotateAnimation;
import com.calvera.widget.GifView;

/**
 * 类名：BaseProgressActivity.java
 * <p>
 * 功能说明：封装进度条
 */
public abstract class BaseProgressActivity extends com.cydavio.library.activity.BaseActivity {

	//progress
    protected View mBaseProgressView;
    /**
     * Paused by connectFail and resumed by showProgress.
     */
    private GifView mProgressGv;
    private View mLoadingView;
    private View mNoConnectView;
    
    //progress dialog
    private Dialog mProgressDialog;
    private ImageView mProgressDialogImg;//旋转
    
    

    @Override
    protected void findView() {
        // A layout without the overlay leaves this null; showProgress and dismissProgress then do
        // nothing.
        mBaseProgressView = this.findViewById(R.id.base_progress);
        mProgressGv = (GifView) this.findViewById(R.id.progress_img);
        mLoadingView = this.findViewById(R.id.loading_ll);
        mNoConnectView = this.findViewById(R.id.no_connect_ll);
        
        initDialog();
    }
    
    private void initDialog(){
    	// Translucent no-title theme, so only the inflated content is drawn over the activity.
    	mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    	View dialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
    	mProgressDialogImg = (ImageView)dialogView.findViewById(R.id.progress_img);
    	mProgressDialog.setContentView(dialogView);
    	// Touching outside does not close the dialog; only dismissProgressDialog or the dialog's
    	// default back-key cancel does.
    	mProgressDialog.setCanceledOnTouchOutside(false);
    	
    }
    
    /**
     * 显示进度条
     */
    protected void showProgressDialog(){

		if(mProgressDialog !=  null){
    		if(mProgressDialogImg != null){
        		// Pivot is the image centre at its current size. Before the image has been laid
        		// out, its layout size (progress_dialog.xml) is used instead.
        		int w = mProgressDialogImg.getWidth();
        		int h = mProgressDialogImg.getHeight();
        		if(w == 0 || h == 0){
        			w = mProgressDialogImg.getLayoutParams().width;
        			h = mProgressDialogImg.getLayoutParams().height;
        		}
        		// For example, a 60 by 60 image gives a pivot of (30, 30).
        		float cX = w/2f;
        		float cY = h/2f;
        		
        		RotateAnimation ra = new RotateAnimation(cX, cY, true);
        		if(ra != null){
        			ra.setFillAfter(true);
        			// REVERSE makes each repeat run backward, so the image turns back and forth; a
        			// repeat count of Integer.MAX_VALUE keeps it going while the dialog is open.
        			ra.setRepeatMode(Animation.REVERSE);
        			ra.setRepeatCount(Integer.MAX_VALUE);
        			mProgressDialogImg.startAnimation(ra);
        		}
        	}
        	
    		// Each call starts a fresh animation on the image before showing the dialog.
    		mProgressDialog.show();
    	}
    }
    
    /**
     * 关闭进度条
     */
    protected void dismissProgressDialog(){
    	if(mProgressDialog != null){
    		mProgressDialog.dismiss();
    	}
    }
    
    /**
     * 显示进度条
     */
    protected void showProgress() {
        if (mBaseProgressView != null) {
            // Resets the overlay to its loading state, which undoes what connectFail set.
            mProgressGv.setPaused(false);
            mLoadingView.setVisibility(View.VISIBLE);
            mNoConnectView.setVisibility(View.GONE);
            // Not clickable, so a retry listener left by connectFail does not fire while loading.
            mBaseProgressView.setClickable(false);
            mBaseProgressView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 关闭进度条
     */
    protected void dismissProgress() {
        if (mBaseProgressView != null) {
            // Only hides the overlay; the loading or no-connection child state stays until
            // showProgress or connectFail changes it.
            mBaseProgressView.setVisibility(View.GONE);
        }
    }
    
    protected void connectFail() {
        mProgressGv.setPaused(true);
        mLoadingView.setVisibility(View.GONE);
        mNoConnectView.setVisibility(View.VISIBLE);
        // Clickable so a tap on the whole overlay starts reLoad.
        mBaseProgressView.setClickable(true);
        mBaseProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
    }
    
    /**
     * Subclasses put their retry logic here; it runs when the no-connection overlay is tapped.
     */
    protected abstract void reLoad();

}
