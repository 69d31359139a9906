/*
 * Payment option with an id, code, name, a double fee and a preformatted fee string, a
 * description, an is_cod int, a logo and a select int, parceled in declaration order.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayMethod implements Parcelable {

    public int pay_id;
    public String pay_code;
    public String pay_name;
    /**
     * The numeric fee and format_pay_fee are stored and parceled separately, so changing one does
     * not update the other.
     */
    public double pay_fee;
    public String pay_desc; // 描述
    public int is_cod; // 是否为货到付款 0：否，1：是
    public String format_pay_fee;
    public String logo; // 支付方式logo
    public int select; // 是否选中

    /**
     * Reads must follow the write order in writeToParcel exactly; Order's parcel rebuilds its
     * payment_list through readList with this class's loader, so a mismatch here also corrupts
     * unparceled orders.
     */
    protected PayMethod(Parcel in) {
        pay_id = in.readInt();
        pay_code = in.readString();
        pay_name = in.readString();
        pay_fee = in.readDouble();
        pay_desc = in.readString();
        is_cod = in.readInt();
        format_pay_fee = in.readString();
        logo = in.readString();
        select = in.readInt();
    }

    public static final Creator<PayMethod> CREATOR = new Creator<PayMethod>() {
        @Override
        public PayMethod createFromParcel(Parcel in) {
            return new PayMethod(in);
        }

        @Override
        public PayMethod[] newArray(int size) {
            return new PayMethod[size];
        }
    };

    public PayMethod() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pay_id);
        dest.writeString(pay_code);
        dest.writeString(pay_name);
        dest.writeDouble(pay_fee);
        dest.writeString(pay_desc);
        dest.writeInt(is_cod);
        dest.writeString(format_pay_fee);
        dest.writeString(logo);
        dest.writeInt(select);
    }
}
