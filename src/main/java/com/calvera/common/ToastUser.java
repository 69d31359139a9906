/*
 * Shows plain text or string-resource messages in one shared toast created on first use, so each
 * call replaces the text of the one before. All public short and long variants end in the private
 * showToast(duration, text), which sets the text, duration and a centered gravity with a y offset
 * of 50 before showing it. Exceptions there are printed, not thrown.
 */
package com.calvera.common;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.calvera.app.App;
import com.calvera.lib.help.Helper;

public class ToastUser {
  private static Toast mToast;

  private static Toast getToast() {
    if (Helper.isNull(mToast)) {
      mToast = Toast.makeText(App.getInstance(), "", Toast.LENGTH_SHORT);
    }
    return mToast;
  }

  public static void showToast(CharSequence text) {
    showToast(Toast.LENGTH_SHORT, text);
  }

  public static void showToast(@StringRes int resid, Object... formatArgs) {
    showToast(Toast.LENGTH_SHORT, resid, formatArgs);
  }

  public static void showToast(@StringRes int resid) {
    showToast(Toast.LENGTH_SHORT, ResourceUser.getString(resid));
  }

  public static void showLongToast(CharSequence text) {
    showToast(Toast.LENGTH_LONG, text);
  }

  public static void showLongToast(@StringRes int resid, Object... formatArgs) {
    showToast(Toast.LENGTH_LONG, resid, formatArgs);
  }

  public static void showLongToast(@StringRes int resid) {
    showToast(Toast.LENGTH_LONG, ResourceUser.getString(resid));
  }

  /**
   * A failure to look up or format the resource is caught here, so a bad id or bad arguments
   * simply show nothing.
   */
  private static void showToast(int duration, @StringRes int resid, Object... formatArgs) {
    try {
      showToast(duration, ResourceUser.getString(resid, formatArgs));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void showToast(int duration, CharSequence text) {
    try {
      Toast toast = getToast();
      if (Helper.isNotNull(toast)) {
        toast.setText(text);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 50);
        toast.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
