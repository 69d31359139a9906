/*
 * Stores three float scores for goods, service and logistics. The class is Java-serializable and
 * can turn itself into a JSONObject whose keys match the field names.
 */
package com.calvera.bean.resp;

import android.os.Parcel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Rank implements Serializable {

    public float good_rank;

    public float service_rank;

    public float logistics_rank;

    public Rank(float good_rank, float service_rank, float logistics_rank) {
        this.good_rank = good_rank;
        this.service_rank = service_rank;
        this.logistics_rank = logistics_rank;
    }

    public Rank() {
    }

    protected Rank(Parcel in) {
        good_rank = in.readFloat();
        service_rank = in.readFloat();
        logistics_rank = in.readFloat();
    }

    /**
     * JSONObject.put widens each float to a double, so 4.7f goes out as 4.699999809265137. A NaN
     * or infinite score makes put throw a JSONException.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("good_rank",good_rank);
        localItemObject.put("service_rank",service_rank);
        localItemObject.put("logistics_rank",logistics_rank);
        return localItemObject;
    }
}
