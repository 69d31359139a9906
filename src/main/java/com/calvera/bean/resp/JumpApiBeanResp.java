/*
 * Parcelable jump target that names an interface and its ParameterBeanResp parameter.
 * writeToParcel writes the name as a string and the parameter through writeValue, and the Parcel
 * constructor reads them back in that order. Because writeValue tags the value's type, a null
 * parameter comes back null.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跳转地址
 **/
public class JumpApiBeanResp implements Parcelable {
    public String interface_name;
    public ParameterBeanResp parameter;

    public JumpApiBeanResp() {
    }

    protected JumpApiBeanResp(Parcel in) {
        interface_name = in.readString();
        parameter = (ParameterBeanResp) in.readValue(ParameterBeanResp.class.getClassLoader());
    }

    public static final Creator<JumpApiBeanResp> CREATOR = new Creator<JumpApiBeanResp>() {
        @Override
        public JumpApiBeanResp createFromParcel(Parcel in) {
            return new JumpApiBeanResp(in);
        }

        @Override
        public JumpApiBeanResp[] newArray(int size) {
            return new JumpApiBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interface_name);
        dest.writeValue(parameter);
    }
}
