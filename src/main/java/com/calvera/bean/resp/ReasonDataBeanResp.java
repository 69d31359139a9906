/*
 * Holds one record: amounts, status and times as strings, integer ids and type, a string list and
 * the selectable reasons.
 */
package com.calvera.bean.resp;

import java.util.List;

public class ReasonDataBeanResp {

    public String reason;

    public String points;

    public String bonus;

    public String cash;

    public String amount;

    public String stat;

    public String remark;

    public String add_time;

    public String up_time;

    public int rec_id;

    public int type;

    public int ref_id;

    public List<String> vh_arr;

    public List<ReasonBeanResp> reason_list;

}
