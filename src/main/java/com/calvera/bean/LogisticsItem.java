/*
 * One tracking entry of three strings, parceled in the order time, location, context, which
 * differs from declaration order, so the constructor and writeToParcel must stay in step.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LogisticsItem implements Parcelable {
    public String context;
    public String location;
    public String time;

    protected LogisticsItem(Parcel in) {
        // time comes first because writeToParcel writes it first.
        time = in.readString();
        location = in.readString();
        context = in.readString();
    }

    public static final Creator<LogisticsItem> CREATOR = new Creator<LogisticsItem>() {
        @Override
        public LogisticsItem createFromParcel(Parcel in) {
            return new LogisticsItem(in);
        }

        @Override
        public LogisticsItem[] newArray(int size) {
            return new LogisticsItem[size];
        }
    };

    public LogisticsItem() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(location);
        dest.writeString(context);
    }
}
