/*
 * Serializable record of ids, text fields, int counts and flags, plus an array of ChatImg entries.
 */
package com.calvera.bean;

import java.io.Serializable;

public class Promot implements Serializable {
	public int act_id;
	public String title;
	public String end_time;
	public String detail_url;
	public String content;
	public String img_thumb;
	public int chat_count;
	public int is_end;
	public int is_prize;
	public int user_chat_rank;
	public ChatImg[] chat_imgs;

	/**
	 * Must itself be Serializable, or serializing a Promot with a non-empty chat_imgs array fails.
	 */
	public static class ChatImg implements Serializable {
		public String img;
		public int rank;
	}
}
