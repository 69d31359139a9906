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
     * Similar is not Serializable, so serializing a StoreHistory works only while similars is null
     * or has no elements.
     */
    public static class Similar {

        public int goods_id;
        public String goods_name;
        public String goods_thumb;
        public String original_img;
    }
}
