/*
 * Holds four amount strings and the list of selectable reasons.
 */
package com.calvera.bean.resp;

import java.util.List;

public class ReasonRedBeanResp {

    public String points;

    public String bonus;

    public String cash;

    public String amount;

    public List<ReasonBeanResp> reason_list;

}
