package com.calvera.bean;

import java.io.Serializable;

public class StoreHistory implements Serializable {

    public String create_time;
    public int goods_id;
    public String goods_name;
    public String goods_thumb;
    public String original_img;
    public Similar[] similars;
    /**
     * Similar is Serializable, so a StoreHistory can be serialized whether or not similars
     * has elements.
     */
    public static class Similar implements Serializable {

        public int goods_id;
        public String goods_name;
        public String goods_thumb;
        public String original_img;
    }
}
