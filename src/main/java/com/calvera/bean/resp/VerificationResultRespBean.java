/*
 * Holds a status code that defaults to 0, a message and a jump payload.
 */
package com.calvera.bean.resp;

public class VerificationResultRespBean {

    public int stat = 0;
    
    public String msg;
    
    public BannerJsonBeanResp jump_api;
    
}
