/*
 * Share payload of title, text, image and link, Parcelable so it can be passed between components.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容：标题、内容、图片、链接
 */
public class ShareBeanResp implements Parcelable {
    public String title;
    public String content;
    public String img;
    public String url;

    public ShareBeanResp() {
    }

    /**
     * Note the argument order: the link comes before the image, as the web pages pass them.
     */
    public ShareBeanResp(String title, String content, String url, String img) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.img = img;
    }

    /**
     * The parcel order is title, content, img, url, which differs from the constructor's argument
     * order. Reads and writes must keep this same order.
     */
    protected ShareBeanResp(Parcel in) {
        title = in.readString();
        content = in.readString();
        img = in.readString();
        url = in.readString();
    }

    public static final Creator<ShareBeanResp> CREATOR = new Creator<ShareBeanResp>() {
        @Override
        public ShareBeanResp createFromParcel(Parcel in) {
            return new ShareBeanResp(in);
        }

        @Override
        public ShareBeanResp[] newArray(int size) {
            return new ShareBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor above.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(url);
    }
}
