/*
 * Image entry with selection state, a count and a URL.
 */
package com.calvera.bean;

import java.io.Serializable;

public class StickImage implements Serializable {

    public boolean isSelected;
    public int selectedCount;
    public String url;
}
