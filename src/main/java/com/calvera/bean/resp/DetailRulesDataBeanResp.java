/*
 * One row: log_id, a date string, change_desc and an int change_points.
 */
package com.calvera.bean.resp;

public class DetailRulesDataBeanResp {

    public int log_id;
    public String date;
    public String change_desc;
    public int change_points;
}
