/*
 * Shows one shared, centered, short toast that uses the item_succ_red layout; it is built on the
 * first showSucc call and reused after that.
 */
package com.calvera.common;

import android.view.Gravity;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

public class SuccRedToast {

	private static Toast mToast;

	private static void getToast() {
		if (Helper.isNull(mToast)) {
			mToast = new Toast(App.getInstance());
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(ResourceHelper.loadLayout(App.getInstance(), R.layout.item_succ_red));
		}
	}

	public static void showSucc() {
		getToast();
		mToast.show();
	}
}
