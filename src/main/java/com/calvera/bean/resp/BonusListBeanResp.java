/*
 * Serializable record for one bonus entry. Strings start empty and the int fields start at 0, so
 * fields left unset read as empty or 0 rather than null.
 */
package com.calvera.bean.resp;

import java.io.Serializable;

public class BonusListBeanResp implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as it stays unchanged.
     */
    private static final long serialVersionUID = -5322324929615866126L;
    public int bonus_id = 0 ;
    public String type_name = "";
    /**是否选中使用**/
    public boolean is_select = false ;
    public String bonus_money = "";
    public int bonus_type_id;
    public String threshold_amount = "";
    public String use_end_date = "";
    public int is_expired = 0 ;//是否过期
    public int is_used = 0;//是否使用
    public String type_decription = "";
    public String money_description = "";
    public String  jump_url = "";
    public String  jump_url_second = "";
}
