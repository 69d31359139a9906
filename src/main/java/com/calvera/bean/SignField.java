package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs a string id with a value of any type, for sending through a Parcel or building a JSON
 * object. Both typed constructors store the value unchanged.
 */
public class SignField implements Parcelable {
    public String id;
    public Object value;

    public SignField(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public SignField(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public SignField() {
    }

    protected SignField(Parcel in) {
        id = in.readString();
        // Object's class loader is passed, so value must be a type Parcel.readValue can rebuild
        // with it, such as a string or boxed number.
        value = in.readValue(Object.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(value);
    }

    public static final Parcelable.Creator<SignField> CREATOR = new Parcelable.Creator<SignField>() {
        @Override
        public SignField createFromParcel(Parcel in) {
            return new SignField(in);
        }

        @Override
        public SignField[] newArray(int size) {
            return new SignField[size];
        }
    };

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // id must be a decimal integer string: "12" gives 12, while null or "a" throws
        // NumberFormatException.
        localItemObject.put("id", Integer.parseInt(id));
        localItemObject.put("value", value);
        return localItemObject;
    }
}
