/*
 * Java-serializable wrapper holding one identity card result under ID_card.
 */
package com.calvera.bean.resp;

import java.io.Serializable;

public class SearchIdentityBeanResp implements Serializable{

    private static final long serialVersionUID = -2623097052354239375L;
    public IdentityBeanResp ID_card;

}
