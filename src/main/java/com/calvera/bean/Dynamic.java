/*
 * Plain data holder for one 动态 entry: an image, two ids and an add time kept as a string.
 */
package com.calvera.bean;

/** 动态 */
public class Dynamic {

	public String img;

	/** 微聊id **/
	public int chat_id;
	public int bbs_tid;
	
	
	public String add_time;
}
