// Stand-in for the Umeng social SDK: the error a sign-in reports through UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
