/*
 * Serializable id and name pair; the fixed serialVersionUID keeps stored forms compatible.
 */
package com.calvera.bean.resp;

import java.io.Serializable;

public class BusinessShopBeanResp implements Serializable {

    public String id ;
    public String name ;

    private static final long serialVersionUID = -8029878083157563479L;
}
