/*
 * Login result callback: success gets the profile map and platform code, and fail gets a message.
 */
package com.calvera.umeng.lib.interfaces;

import java.util.Map;

public interface UmengLoginInterface {
	void success(Map<String, Object> info,int type);
	void fail(String message);
}
