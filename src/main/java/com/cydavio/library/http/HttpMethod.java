package com.cydavio.library.http;

/**
 * Plain int codes stored in Response.httpMethod, 0 to 5.
 */
public class HttpMethod {
	/**
	 * {@code GET} http method
	 */
	public static final int GET = 0;
	/**
	 * {@code HEAD} http method
	 */
	public static final int HEAD = 1;
	/**
	 * {@code PUT} http method
	 */
	public static final int PUT = 2;
	/**
	 * {@code DELETE} http method
	 */
	public static final int DELETE = 3;

	/**
	 * {@code POST} http method
	 */
	public static final int POST = 4;
	/**
	 * {@code OPTIONS} http method
	 */
	public static final int OPTIONS = 5;
}
