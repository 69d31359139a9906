/*
 * Int constants from 0 to 7, each with a distinct value; because they are plain ints, nothing
 * restricts a variable to these values.
 */
package com.calvera.bean;

public class OrderType {
	public static final int APP_OS_AWAIT_PAY	= 0;
	public static final int APP_OS_AWAIT_SHIP	= 1;
	public static final int APP_OS_SHIPPED	= 2;
	public static final int APP_OS_ALL		= 3;
	public static final int APP_OS_RETURNED	= 4;
	public static final int APP_OS_INVALID	= 5;
	public static final	int	ENABLE_REFUND	= 6;
	public static final int APP_OS_EVALUATED	= 7;
}
