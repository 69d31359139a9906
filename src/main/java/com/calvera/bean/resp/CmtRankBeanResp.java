/*
 * Holds the four float scores overall_rank, good_rank, service_rank and logistics_rank, and
 * carries them through Android Parcels. writeToParcel and the Parcel constructor handle the scores
 * in one fixed order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:评价总分bean
 */
public class CmtRankBeanResp implements Parcelable {
    public float overall_rank;
    public float good_rank;
    public float service_rank;
    public float logistics_rank;
    public CmtRankBeanResp() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.overall_rank);
        dest.writeFloat(this.good_rank);
        dest.writeFloat(this.service_rank);
        dest.writeFloat(this.logistics_rank);
    }

    /**
     * Each readFloat takes the next float written, so this order must match writeToParcel field
     * for field; otherwise scores land in the wrong fields without any error.
     */
    protected CmtRankBeanResp(Parcel in) {
        this.overall_rank = in.readFloat();
        this.good_rank = in.readFloat();
        this.service_rank = in.readFloat();
        this.logistics_rank = in.readFloat();
    }

    /**
     * Android finds CREATOR by name to rebuild instances and to allocate arrays.
     */
    public static final Parcelable.Creator<CmtRankBeanResp> CREATOR = new Parcelable.Creator<CmtRankBeanResp>() {
        @Override
        public CmtRankBeanResp createFromParcel(Parcel source) {
            return new CmtRankBeanResp(source);
        }

        @Override
        public CmtRankBeanResp[] newArray(int size) {
            return new CmtRankBeanResp[size];
        }
    };
}
