/*
 * Wraps a single combined order number string and has no behaviour of its own.
 */
package com.calvera.bean.resp;

public class MultirderSnBeanResp {

    public String multiorder_sn;

}
