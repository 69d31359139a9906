/*
 * Pairs any object with an integer type code for list display.
 */
package com.calvera.bean;

public class ViewHolderItem {
    public Object obj;
    public int type;
}
