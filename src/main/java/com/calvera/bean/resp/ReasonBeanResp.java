/*
 * Pairs a dictionary key with its display text, giving one option of a reason list.
 */
package com.calvera.bean.resp;

public class ReasonBeanResp {

    public String dict_key;

    public String dict_show;

}
