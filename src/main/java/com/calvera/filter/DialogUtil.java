package com.calvera.filter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * A dialog with no title whose content is the given view, 85% of the screen wide, centred.
	 */
	public static Dialog createCustomDialog(Activity activity, View contentView) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		return dialog;
	}
}
