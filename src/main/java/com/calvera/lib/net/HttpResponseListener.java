/*
 * Callbacks that the response handler built in RequestTask forwards HTTP events to, passing along
 * the caller's extras; RequestTask itself implements them.
 */
package com.calvera.lib.net;

import org.apache.http.Header;

public interface HttpResponseListener {

	boolean onStart(Object... extras);

	boolean onFinish(Object... extras);

	void sendProgressMessage(int bytesWritten, int bytesTotal);

	boolean onSuccess(int statusCode, Header[] headers, byte[] responseBody,
			Object... extras);

	boolean onSuccess(byte[] responseBody, Object... extras);

	boolean onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error, Object... extras);

}
