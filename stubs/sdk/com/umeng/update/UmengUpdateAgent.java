// Stand-in for the Umeng update SDK: there is no update server, so a check always finds no newer
// version and nothing is shown or downloaded.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Keeps the default update settings; the stand-in has none to change. */
	public static void setDefault() {
	}

	/** Checks for a newer version: none is ever found, so the app just goes on. */
	public static void update(Context context) {
	}
}
