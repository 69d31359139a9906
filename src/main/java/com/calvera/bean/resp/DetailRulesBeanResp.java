/*
 * A description, an integral_amount string and a list of DetailRulesDataBeanResp rows.
 */
package com.calvera.bean.resp;

import java.util.List;

public class DetailRulesBeanResp {

    public String description;
    public String integral_amount;
    public List<DetailRulesDataBeanResp> list;
}
