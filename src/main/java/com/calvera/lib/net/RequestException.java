/*
 * Checked exception whose message carries request error text from string resources.
 */
package com.calvera.lib.net;

public class RequestException extends Exception {

	public RequestException(String detailMessage) {
		super(detailMessage);
	}
	
}
