/*
 * Id and name pair for one keyword child entry, Parcelable so it can be passed between components.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索关键词的子项
 */
public class SearchKeyWordsChild implements Parcelable {
    public String id;
    public String name;

    public SearchKeyWordsChild() {
    }

    /**
     * Reads id, then name, the same order writeToParcel uses. Either value may be null, because
     * Parcel strings keep null.
     */
    protected SearchKeyWordsChild(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<SearchKeyWordsChild> CREATOR = new Creator<SearchKeyWordsChild>() {
        @Override
        public SearchKeyWordsChild createFromParcel(Parcel in) {
            return new SearchKeyWordsChild(in);
        }

        @Override
        public SearchKeyWordsChild[] newArray(int size) {
            return new SearchKeyWordsChild[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
