/*
 * Holds an int status with sign_result, error_msg and error_code strings.
 */
package com.calvera.bean.resp;

public class GetAlipayBeanResp {

    public int status;
    public String sign_result;
    public String error_msg;
    public String error_code;

}
