/*
 * Declares an empty class with no constants or members.
 */
package com.calvera.alipay;

public class PayContants {
}
