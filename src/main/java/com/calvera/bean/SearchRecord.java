/*
 * Serializable holder for one search keyword, which may be left null by the empty constructor.
 */
package com.calvera.bean;

import java.io.Serializable;

public class SearchRecord implements Serializable {
	private static final long serialVersionUID = 8937464041624308158L;
	
	public String keyword;
	
	public SearchRecord() {
	}
	
	public SearchRecord(String keyword) {
		this.keyword = keyword;
	}
}
