/*
 * Hides the soft keyboard attached to an Activity's window.
 */
package com.calvera.lib.help;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class InputMethodHelper {

    /** 关闭当前界面的软键盘 */
    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (Helper.isNull(focus)) {
            // Without a focused view the decor view still supplies the window token, so the
            // keyboard can be hidden after focus is lost.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (Helper.isNotNull(manager)) {
            // Flags of 0 hide the keyboard however it was shown.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
