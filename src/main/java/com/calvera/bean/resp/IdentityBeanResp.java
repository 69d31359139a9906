/*
 * Serializable identity record with four string fields that start as empty strings on a newly
 * constructed instance.
 */
package com.calvera.bean.resp;

import java.io.Serializable;

public class IdentityBeanResp implements Serializable {
    private static final long serialVersionUID = -2467048776917334767L;
    public String record_id = "";
    public String id = "";
    public String name = "";
    public String ID_card = "";
}
