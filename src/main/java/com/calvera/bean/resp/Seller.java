/*
 * Java-serializable shop profile: ids and texts, a Rank, images, follower and goods counts, a
 * coupon list, a selection flag and a goods list.
 */
package com.calvera.bean.resp;

import com.calvera.bean.Photo;

import java.io.Serializable;
import java.util.List;

public class Seller implements Serializable {
    private static final long serialVersionUID = 4002335368911811388L;
    public String seller_id;
    public String shop_name;
    public String shop_desc;

    /**
     * Rank implements Serializable, so this field can be written along with the Seller. Whether
     * the other object fields can be written depends on their own types.
     */
    public Rank rank;
    /**
     * 公告
     */
    public String notice;
    /**
     * 店招图
     */
    public Photo shop_img;
    /**
     * 店铺头像
     */
    public Photo shop_logo;
    /**
     * 关注数量
     */
    public int collected;

    /**
     * 店铺礼券列表
     */
    public List<BounsListBeanResp> bonus_list;

    /**
     * 商品数量
     */
    public int all_goods_cnt;

    /**
     * 新品数量
     */
    public int new_goods_cnt;

    /**
     * 打折数量
     */
    public int discount_goods_cnt;

    public int isSelected;

    public List<BusinessListBeanResp> goods_list;

}
