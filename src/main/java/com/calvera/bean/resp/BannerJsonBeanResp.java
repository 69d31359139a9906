/*
 * Carries a jump payload through Android Parcels: three int fields, three typed lists, a
 * ShareBeanResp and smart_pos. writeToParcel and the protected Parcel constructor form a pair. The
 * constructor reads values in exactly the order they are written, so a new field must go at the
 * same spot in both. Each list is preceded by a one-byte presence flag, and CREATOR hands incoming
 * Parcels to the constructor.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class BannerJsonBeanResp implements Parcelable {

    public int apply_page;
    public int android_build;
    public int ios_build;
    public List<MessageBeanResp> message_info;
    public List<JumpUrlBeanResp> jump_url;
    public List<JumpApiBeanResp> jump_api;
    public ShareBeanResp share;
    public int smart_pos;

    public BannerJsonBeanResp() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(apply_page);
        dest.writeInt(android_build);
        dest.writeInt(ios_build);
        // When Helper.isNull reports the list as absent, only a 0 byte is written; otherwise a 1
        // byte comes first and the list follows. This lets the reader restore null instead of
        // guessing, and all three lists use the same pattern.
        if (Helper.isNull(message_info)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(message_info);
        }
        if (Helper.isNull(jump_url)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(jump_url);
        }
        if (Helper.isNull(jump_api)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(jump_api);
        }
        // writeValue writes a type tag before the object and accepts null, so share needs no
        // separate flag; readValue below reverses it.
        dest.writeValue(share);
        dest.writeInt(smart_pos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BannerJsonBeanResp(Parcel in) {
        apply_page = in.readInt();
        android_build = in.readInt();
        ios_build = in.readInt();
        // Only a flag of exactly 1 rebuilds a list; any other byte leaves the field null. The
        // element class loader lets each entry be recreated.
        if (in.readByte() == 0x01) {
            message_info = new ArrayList<MessageBeanResp>();
            in.readList(message_info, MessageBeanResp.class.getClassLoader());
        } else {
            message_info = null;
        }

        if (in.readByte() == 0x01) {
            jump_url = new ArrayList<JumpUrlBeanResp>();
            in.readList(jump_url, JumpUrlBeanResp.class.getClassLoader());
        } else {
            jump_url = null;
        }

        if (in.readByte() == 0x01) {
            jump_api = new ArrayList<JumpApiBeanResp>();
            in.readList(jump_api, JumpApiBeanResp.class.getClassLoader());
        } else {
            jump_api = null;
        }

        share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
        smart_pos = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances, and newArray sizes typed
     * arrays for bulk reads.
     */
    public static final Creator<BannerJsonBeanResp> CREATOR = new Creator<BannerJsonBeanResp>() {
        @Override
        public BannerJsonBeanResp createFromParcel(Parcel in) {
            return new BannerJsonBeanResp(in);
        }

        @Override
        public BannerJsonBeanResp[] newArray(int size) {
            return new BannerJsonBeanResp[size];
        }
    };
}
