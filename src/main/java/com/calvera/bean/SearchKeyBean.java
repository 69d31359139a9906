/*
 * Serializable pair of SearchRecord lists, each starting empty rather than null; the explicit
 * serialVersionUID fixes the stream version.
 */
package com.calvera.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchKeyBean implements Serializable {
    private static final long serialVersionUID = 4077179244505363482L;

    public List<SearchRecord> business = new ArrayList<SearchRecord>();
    public List<SearchRecord> user = new ArrayList<SearchRecord>();

}
