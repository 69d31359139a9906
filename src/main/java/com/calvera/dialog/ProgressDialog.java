/*
 * Spinner-style dialog that cannot be cancelled by the user. show() builds a rotation animation on
 * the first call, keeps it, and starts it on the image each time. dismiss() clears the animation
 * before closing. Callers have to dismiss it themselves.
 */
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
		// The default theme is the platform's translucent no-title theme, so only the layout's own
		// content is drawn.
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);

		iv_content = (ImageView) findViewById(R.id.progress_img);
		
		// Neither the back key nor an outside touch closes it; only dismiss() does.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	@Override
	public void show() {
		super.show();
		
		// The animation is built once on first show and reused. Its pivot is the image centre,
		// at its layout size (progress_dialog.xml) while the image is not yet laid out.
		if(rotateAnimation == null){
			int w = iv_content.getWidth();
			int h = iv_content.getHeight();
			if(w == 0 || h == 0){
				w = iv_content.getLayoutParams().width;
				h = iv_content.getLayoutParams().height;
			}
			// Example: an image laid out at 80 by 80 gives a pivot of 40, 40.
			float cX = w / 2f;
			float cY = h / 2f;
			rotateAnimation = new RotateAnimation(cX,cY, true);
			rotateAnimation.setFillAfter(true);
			// REVERSE makes each repeat play the opposite way, and a repeat count of
			// Integer.MAX_VALUE keeps it going for as long as the dialog is shown.
			rotateAnimation.setRepeatMode(Animation.REVERSE);
			rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		}
		
		if(iv_content != null){
			iv_content.startAnimation(rotateAnimation);
		}
	}
	@Override
	public void dismiss() {
		if(iv_content != null){
			// Cleared before super.dismiss so the animation does not keep running on a view that
			// is no longer shown.
			iv_content.clearAnimation();
		}
		super.dismiss();
	}
}
