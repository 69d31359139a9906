/*
 * Holds one product card: markers, ids, image, prices and discount as strings, buying status, a
 * remaining time and a linked api payload.
 */
package com.calvera.bean.resp;

import java.util.List;

public class PersonalBeanResp  {

    public List<String> marker;

    public int id;

    public int cust_type;

    public String img;

    public String shop_price;

    public String market_price;

    public String description;

    public String buying_status;

    public String discount;

    public long suplus_time;

    public BannerJsonBeanResp api;

}
