/*
 * Brand name, id and URL holder.
 */
package com.calvera.bean.resp;

public class BrandBean {
    public String brand_name;
    public String brand_id;
    public String url;

    /**
     * url and brand_id start as empty strings rather than null.
     */
    public BrandBean(String brand_name) {
        this.brand_name = brand_name;
        this.url = "";
        this.brand_id = "";
    }


}
