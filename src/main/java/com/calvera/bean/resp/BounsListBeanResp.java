/*
 * Serializable counterpart of BounsBeanResp with the same fields; here position is serialized too,
 * with a default of -1.
 */
package com.calvera.bean.resp;

import java.io.Serializable;

public class BounsListBeanResp implements Serializable {

    private static final long serialVersionUID = 7508267627236582002L;

    public String type_id ;
    public  String type_money ;
    public String content ;
    public String name ;
    public int can_receive ;
    public int position = -1 ;
}
