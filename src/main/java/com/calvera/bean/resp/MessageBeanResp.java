/*
 * Carries four integer counters that can be passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor move the ints in one fixed order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBeanResp implements Parcelable {

    public int module_id;

    public int count;

    public int messageCount;

    public int settingsCount;

    public MessageBeanResp(){

    }

    /**
     * Reads module_id, count, messageCount and settingsCount in exactly the order writeToParcel
     * wrote them. A Parcel stores no field names, so reordering either side would silently swap
     * values.
     */
    protected MessageBeanResp(Parcel in) {
        module_id = in.readInt();
        count = in.readInt();
        messageCount = in.readInt();
        settingsCount = in.readInt();
    }

    public static final Creator<MessageBeanResp> CREATOR = new Creator<MessageBeanResp>() {
        @Override
        public MessageBeanResp createFromParcel(Parcel in) {
            return new MessageBeanResp(in);
        }

        @Override
        public MessageBeanResp[] newArray(int size) {
            return new MessageBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(module_id);
        dest.writeInt(count);
        dest.writeInt(messageCount);
        dest.writeInt(settingsCount);
    }
}
