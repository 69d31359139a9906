/*
 * Image bean with thumbnail and full URLs plus an optional size, both Parcelable and Serializable.
 * The parcel form writes img_id, thumb and url, then a one-byte flag; only when the flag is 0x01
 * do the width and height follow.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片：缩略图 thumb、原图 url 及其宽高。Serializable too, because Seller and
 * BusinessListBeanResp are serialized with their photos.
 */
public class Photo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public int img_id;
    public String thumb;
    public String url;
    public UrlAttr url_attr;

    /**
     * UrlAttr is Serializable but not Parcelable, so writeToParcel writes its two ints inline
     * rather than as an object.
     */
    public static class UrlAttr implements Serializable {
        private static final long serialVersionUID = 1L;
        public int width;
        public int height;
    }

    public Photo() {
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    protected Photo(Parcel in) {
        img_id = in.readInt();
        thumb = in.readString();
        url = in.readString();
        // 0x01 means width and height follow; 0x00 restores a null url_attr.
        if (in.readByte() == 0x01) {
            url_attr = new UrlAttr();
            url_attr.width = in.readInt();
            url_attr.height = in.readInt();
        }
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(img_id);
        dest.writeString(thumb);
        dest.writeString(url);
        if (url_attr == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(url_attr.width);
            dest.writeInt(url_attr.height);
        }
    }
}
