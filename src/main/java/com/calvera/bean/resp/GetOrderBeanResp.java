/*
 * Carries order data through Android Parcels: total_amount, a consignee Address, a
 * DiscountBeanResp, a seller list of ShoppingCar and a payment_list of PayMethod. writeToParcel
 * writes the int, then two tagged values, then each list behind a one-byte presence flag. The
 * Parcel constructor reads the same sequence, and CREATOR hands Parcels to it. No no-argument
 * constructor is declared.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.Address;
import com.calvera.bean.PayMethod;
import com.calvera.bean.ShoppingCar;
import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class GetOrderBeanResp implements Parcelable {

    public int total_amount;
    public Address consignee;
    public DiscountBeanResp discount;
    public List<ShoppingCar> seller;
    public List<PayMethod> payment_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_amount);
        // writeValue tags each object with its type and accepts null, so consignee and discount
        // need no separate flag; readValue returns them through their class loaders.
        dest.writeValue(this.consignee);
        dest.writeValue(this.discount);
        // A 0 byte means the list is skipped and later rebuilt as null. A 1 byte comes before the
        // list, whose elements each go through writeValue.
        if (Helper.isNull(this.seller)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.seller);
        }

        if (Helper.isNull(this.payment_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.payment_list);
        }
    }

    protected GetOrderBeanResp(Parcel in) {
        this.total_amount = in.readInt();
        this.consignee = (Address) in.readValue(Address.class.getClassLoader());
        this.discount = (DiscountBeanResp) in.readValue(DiscountBeanResp.class.getClassLoader());
        // Comparing against the literal 1 matches the 0x01 flag written above.
        if (1 == in.readByte()) {
            this.seller = new ArrayList<>();
            in.readList(this.seller, ShoppingCar.class.getClassLoader());
        } else {
            this.seller = null;
        }

        if (1 == in.readByte()) {
            this.payment_list = new ArrayList<>();
            in.readList(this.payment_list, PayMethod.class.getClassLoader());
        } else {
            this.payment_list = null;
        }
    }

    public static final Creator<GetOrderBeanResp> CREATOR = new Creator<GetOrderBeanResp>() {
        @Override
        public GetOrderBeanResp createFromParcel(Parcel source) {
            return new GetOrderBeanResp(source);
        }

        @Override
        public GetOrderBeanResp[] newArray(int size) {
            return new GetOrderBeanResp[size];
        }
    };
}
