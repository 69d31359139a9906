/*
 * A bonus amount, a portrait string and a list of BonusListBeanResp entries.
 */
package com.calvera.bean.resp;

import java.util.List;

public class BonusDataBeanResp {

    public String bonus_amount;
    public String user_portrait;
    public List<BonusListBeanResp> list;
}
