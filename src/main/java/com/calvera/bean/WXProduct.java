/*
 * Seven public string fields grouped as one Serializable value, with no methods.
 */
package com.calvera.bean;

import java.io.Serializable;

public class WXProduct implements Serializable {

    public String appid;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String sign;
    public String timeStamp;
}
