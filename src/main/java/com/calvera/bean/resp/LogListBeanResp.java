/*
 * Serializable logistics entry: formatted time, operation, op type, end flag, cue lines, display
 * text and image. The fixed serialVersionUID identifies the serialized form.
 */
package com.calvera.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息
 **/
public class LogListBeanResp implements Serializable{
    private static final long serialVersionUID = -6104726029018044021L;
    public String add_time_format;
    public String operation;
    public int op_type;
    public int is_end;
    public List<String> cue;
    public String op_show;
    public String img;
}
