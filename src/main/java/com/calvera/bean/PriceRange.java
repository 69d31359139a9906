/*
 * Integer price range, Parcelable so it can be passed between components; toJson writes it as an
 * object with start and end keys. Both bounds default to 0 with the no-argument constructor.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格区间 {"start":0,"end":0}
 */
public class PriceRange implements Parcelable {
    public int start;
    public int end;

    public PriceRange() {
    }

    /**
     * Reads start, then end, mirroring writeToParcel; swapping either side alone reverses the
     * range.
     */
    protected PriceRange(Parcel in) {
        start = in.readInt();
        end = in.readInt();
    }

    public static final Creator<PriceRange> CREATOR = new Creator<PriceRange>() {
        @Override
        public PriceRange createFromParcel(Parcel in) {
            return new PriceRange(in);
        }

        @Override
        public PriceRange[] newArray(int size) {
            return new PriceRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
    }

    /**
     * The JSON keys match the field names.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("start", start);
        localItemObject.put("end", end);
        return localItemObject;
    }
}
