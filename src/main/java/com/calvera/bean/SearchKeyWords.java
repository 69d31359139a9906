/*
 * Keyword node with id, parent id, name and title strings and a list of SearchKeyWordsChild
 * entries, made Parcelable. The list is written after a presence byte, 0x00 for null or 0x01
 * followed by the list, so a null list stays null and an empty one comes back empty.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchKeyWords implements Parcelable {
	public String id;
	public String parent_id;
	public String name;
	public String title;
	/**
	 * Has no initializer, so it is null on objects from the no-arg constructor until assigned.
	 */
	public ArrayList<SearchKeyWordsChild> children;

	protected SearchKeyWords(Parcel in) {
		id = in.readString();
		parent_id = in.readString();
		name = in.readString();
		title = in.readString();
		// For example, an empty children list writes 0x01 and an empty list, and reading builds an
		// empty ArrayList rather than null.
		if (in.readByte() == 0x01) {
			children = new ArrayList<SearchKeyWordsChild>();
			in.readList(children, SearchKeyWordsChild.class.getClassLoader());
		} else {
			children = null;
		}
	}

	public static final Creator<SearchKeyWords> CREATOR = new Creator<SearchKeyWords>() {
		@Override
		public SearchKeyWords createFromParcel(Parcel in) {
			return new SearchKeyWords(in);
		}

		@Override
		public SearchKeyWords[] newArray(int size) {
			return new SearchKeyWords[size];
		}
	};

	public SearchKeyWords() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(parent_id);
		dest.writeString(name);
		dest.writeString(title);
		if (children == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(children);
		}
	}
}
