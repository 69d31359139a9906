/*
 * Callbacks for one finished request, echoing the caller's request code.
 */
package com.cydavio.library.http;

public interface OnHttpListener {
	public void onResponse(String response, int statusCode, int requestCode);
	public void onFailure(String error, int statusCode, int requestCode);
}
