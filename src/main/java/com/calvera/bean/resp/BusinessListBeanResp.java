/*
 * Serializable wrapper around one Photo; serializing a non-null img requires Photo itself to be
 * Serializable.
 */
package com.calvera.bean.resp;

import com.calvera.bean.Photo;

import java.io.Serializable;

public class BusinessListBeanResp implements Serializable{

    private static final long serialVersionUID = -7963867216468761668L;

    public Photo img ;

}
