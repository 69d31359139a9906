/*
 * Java-serializable refund detail: ids, the order number, shop and goods names, cancel and modify
 * flags as ints, a status label and the log list.
 */
package com.calvera.bean.resp;

import java.io.Serializable;
import java.util.List;

public class RefundInfoBeanResp implements Serializable{

    private static final long serialVersionUID = -9051138415206621594L;
    public String ref_id;

    public String order_sn;

    public String shop_name;

    public String shop_logo;

    public String goods_name;

    public String seller_id;

    public int cancel;

    public int modify;

    public String ref_stat_show;

    public List<LogListBeanResp> log_list;

}
