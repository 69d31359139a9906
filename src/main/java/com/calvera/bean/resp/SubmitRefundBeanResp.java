/*
 * Holds the status string and message of a refund submission.
 */
package com.calvera.bean.resp;

public class SubmitRefundBeanResp {

    public String stat;

    public String msg;

}
