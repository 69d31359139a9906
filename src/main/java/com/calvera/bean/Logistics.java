/*
 * Tracking record with an int state, three strings and a list of LogisticsItem entries, carried
 * through a Parcel. The list is written after a presence byte so a null list survives the round
 * trip: 0x00 means null, and 0x01 means a list follows. Reads mirror writes in the same order.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Logistics implements Parcelable {
    public int state;
    public String shipping_name; // 承运公司
    public String shipping_logo; // 运输公司log
    public String invoice_no; // 物流单号
    /**
     * Empty only for the no-arg constructor; after unparceling it is null whenever the written
     * list was null.
     */
    public ArrayList<LogisticsItem> content = new ArrayList<LogisticsItem>();

    protected Logistics(Parcel in) {
        state = in.readInt();
        shipping_name = in.readString();
        shipping_logo = in.readString();
        invoice_no = in.readString();
        // Any byte other than 0x01 yields a null list. For example, a list of three items writes
        // 0x01 and then the list, and reading 0x01 builds a new ArrayList holding three items.
        if (in.readByte() == 0x01) {
            content = new ArrayList<LogisticsItem>();
            // The LogisticsItem class loader is passed so readList can resolve the element class
            // written by writeList.
            in.readList(content, LogisticsItem.class.getClassLoader());
        } else {
            content = null;
        }
    }

    public static final Creator<Logistics> CREATOR = new Creator<Logistics>() {
        @Override
        public Logistics createFromParcel(Parcel in) {
            return new Logistics(in);
        }

        @Override
        public Logistics[] newArray(int size) {
            return new Logistics[size];
        }
    };

    public Logistics() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(shipping_name);
        dest.writeString(shipping_logo);
        dest.writeString(invoice_no);
        if (content == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(content);
        }
    }
}
