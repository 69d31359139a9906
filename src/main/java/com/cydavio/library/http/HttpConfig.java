/*
 * Holds request settings: a base timeout from which read and upload timeouts derive, and a header
 * map left null until the first addHeader.
 */
package com.cydavio.library.http;

import java.util.HashMap;
import java.util.Map;

public class HttpConfig {
	private int mConnectionTime; // 请求超时时间
	private Map<String, String> mHeaders;
	
	private static final int CONNECTION_TIMEOUT = 15 * 1000;
	
	public HttpConfig(){
		mConnectionTime = CONNECTION_TIMEOUT;
		mHeaders = null;
	}

	public static HttpConfig getDefault() {
		return new HttpConfig();
	}
	
	public int getConnectionTimeout() {		
		return mConnectionTime;
	}
	
	public int getSoTimeout() {		
		// Read timeout is twice the base: 30000 ms for the 15000 ms default.
		return mConnectionTime * 2;
	}
	
	public void setConnectionTime(int milliscond){
		mConnectionTime = milliscond;
	}
	
	public int getSoUploadTimeout() {		
		// Upload timeout is four times the base, 60000 ms by default.
		return mConnectionTime * 4;
	}
	
	public void addHeader(String key, String value){
		if(mHeaders == null)
			mHeaders = new HashMap<String, String>();
		mHeaders.put(key, value);
	}
	
	public Map<String, String> getHeader(){
		return mHeaders;
	}
}
