/*
 * Shipping address bean that can be passed between components as a Parcelable and sent to the
 * server as JSON through toJson. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: seven strings, then the default flag. Adding or reordering a field
 * must change both methods together.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class Address implements Parcelable {
    public String id;
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address;
    /**
     * 1 为默认地址
     */
    public int default_address;

    public Address() {
    }

    /**
     * Reads must mirror writeToParcel one for one; any mismatch shifts every later field.
     */
    protected Address(Parcel in) {
        id = in.readString();
        name = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        address = in.readString();
        default_address = in.readInt();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeInt(default_address);
    }

    /**
     * A null id (a new address) leaves the key out.
     */
    public JSONObject toJson() throws JSONException {
        // The JSON keys match the field names, and default_address goes out as a number.
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("name", name);
        localItemObject.put("mobile", mobile);
        localItemObject.put("province", province);
        localItemObject.put("city", city);
        localItemObject.put("district", district);
        localItemObject.put("address", address);
        localItemObject.put("default_address", default_address);
        return localItemObject;
    }
}
