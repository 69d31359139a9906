/*
 * Serializable wrapper around a list of identity records; the list is null until assigned.
 */
package com.calvera.bean.resp;

import java.io.Serializable;
import java.util.List;

public class IdentityListBeanResp implements Serializable{
    private static final long serialVersionUID = 4916891163597616389L;
    public List<IdentityBeanResp> list;
}
