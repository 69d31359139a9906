/*
 * Holds a translucent full-screen dialog with three choice icons and two back views, and reports
 * the outcome to a ChooseInterface. The dialog is built on the first showDialog call and reused
 * after that. Each choice dismisses it and reports 1, 2 or 3 through select. Both back views and a
 * back-key cancel call ChooseInterface.dismiss.
 */
package com.calvera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.calvera.R;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

public class SelectThreeDialog {
	
	private Activity act;
	private Dialog dialog;
	private ChooseInterface chooseInterface;
	public SelectThreeDialog(Activity act ,ChooseInterface chooseInterface){
		this.act=act;
		this.chooseInterface=chooseInterface;
	}
	
	public void showDialog() {
		// Built lazily once; later calls only show the same dialog again, with the same listeners.
		if (Helper.isNull(dialog)) {
			dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
			View dialogView = ResourceHelper.loadLayout(act, R.layout.dialog_select_three);
			dialogView.findViewById(R.id.tv_back).setOnClickListener(onClickListener);;
			dialogView.findViewById(R.id.rl_back).setOnClickListener(onClickListener);;
			dialogView.findViewById(R.id.iv_qq).setOnClickListener(onClickListener);;
			dialogView.findViewById(R.id.iv_weixing).setOnClickListener(onClickListener);;
			dialogView.findViewById(R.id.iv_sina).setOnClickListener(onClickListener);;
			// Setting even a null listener makes these containers clickable, so taps inside them
			// are consumed there rather than reaching enclosing views.
			dialogView.findViewById(R.id.ll_three_select).setOnClickListener(null);;
			dialogView.findViewById(R.id.ll_three_back).setOnClickListener(null);;
			
			
			Window window = dialog.getWindow(); 
	        window.setWindowAnimations(R.style.h_main_menu_animstyle);
	        // Re-applies the window attributes so the animation style set just above is picked up.
	        dialog.onWindowAttributesChanged(window.getAttributes());
	        // Cancelling with the back key does not go through dismiss() below, so this listener
	        // is what notifies the caller in that case.
	        dialog.setOnCancelListener(onCancelListener);
			dialog.setContentView(dialogView);
		}
		dialog.show();
	}
	
	/**
	 * Dialog.dismiss does not fire the cancel listener, so the caller's dismiss callback runs once
	 * here, not twice.
	 */
	private void dismiss(){
		if (Helper.isNotNull(dialog)) {
			dialog.dismiss();
		}
		if (Helper.isNotNull(chooseInterface)) {
			chooseInterface.dismiss();
		}
	}
	
	/**
	 * The dialog is closed before select is called, so the caller's handler runs with the dialog
	 * already gone.
	 */
	private void select(int which){
		if (Helper.isNotNull(dialog)) {
			dialog.dismiss();
		}
		if (Helper.isNotNull(chooseInterface)) {
			chooseInterface.select(which);
		}
	}
	
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (Helper.isNotNull(chooseInterface)) {
				chooseInterface.dismiss();
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_back:
				case R.id.rl_back:
					dismiss();
					break;
				case R.id.iv_qq:
					// iv_qq reports 1, iv_weixing 2 and iv_sina 3; callers switch on these
					// numbers.
					select(1);
					break;
				case R.id.iv_weixing:
					select(2);
					break;
				case R.id.iv_sina:
					select(3);
					break;
	
				default:
					break;
			}
		}
	};
	
	public interface ChooseInterface {
		public void select(int which);
		public void dismiss();
	}
}
