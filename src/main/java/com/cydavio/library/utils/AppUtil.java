/*
 * Hides the soft keyboard for the window holding the given EditText; it does nothing if the input
 * method service or the field is null.
 */
package com.cydavio.library.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AppUtil {

	/** 隐藏输入框的软键盘 */
	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
