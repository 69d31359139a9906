package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.common.RotateAnimation;

public class ProgressDialog extends Dialog {

	ImageView iv_content;
	
	RotateAnimation rotateAnimation;
	
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public ProgressDialog(Context context) {
		// By default the dialog uses a translucent theme with no title bar.
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);

		iv_content = (ImageView) findViewById(R.id.progress_img);
		
		// Neither the back key nor an outside touch closes it, so dismiss must be called in code.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	@Override
	public void show() {
		super.show();
		
		// The animation is built once on first show and reused. Its pivot is the image centre
		// measured at that moment.
		if(rotateAnimation == null){
			float cX = iv_content.getWidth() / 2f;
			float cY = iv_content.getHeight() / 2f;
			rotateAnimation = new RotateAnimation(cX,cY, true);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setRepeatMode(Animation.REVERSE);
			// The animation repeats practically without end and reverses direction each cycle.
			rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		}
		
		if(iv_content != null){
			iv_content.startAnimation(rotateAnimation);
		}
	}
	@Override
	public void dismiss() {
		// The animation is stopped before the window closes.
		if(iv_content != null){
			iv_content.clearAnimation();
		}
		super.dismiss();
	}
}
