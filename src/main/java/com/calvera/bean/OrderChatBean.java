/*
 * Serializable snapshot of six order fields, all set once through the constructor. The explicit
 * serialVersionUID keeps the stream version fixed, so serialized forms stay readable as long as
 * the fields stay compatible.
 */
package com.calvera.bean;

import java.io.Serializable;

public class OrderChatBean implements Serializable {
    private static final long serialVersionUID = -6825715268443987188L;
    public String shop_name;
    public String consignee_address;
    public String seller_id;
    public int order_status;
    public String order_sn;
    public String order_time;

    public OrderChatBean(String shop_name, String consignee_address, String seller_id, int order_status, String order_sn, String order_time) {
        super();
        this.shop_name = shop_name;
        this.consignee_address = consignee_address;
        this.seller_id = seller_id;
        this.order_status = order_status;
        this.order_sn = order_sn;
        this.order_time = order_time;
    }
}
