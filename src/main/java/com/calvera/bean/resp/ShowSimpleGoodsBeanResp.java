/*
 * Pairs two simple goods entries for one display row.
 */
package com.calvera.bean.resp;

/**
 * Class: ShowSimpleGoodsBeanResp
 * Description: 划船选择委托显示两个商品
 */
public class ShowSimpleGoodsBeanResp {

    public SimpleGoodsBeanResp goodsBeanRespOne;

    public SimpleGoodsBeanResp goodsBeanRespTwo;

    /**
     * Stores both references as given, with no null check and no copying.
     */
    public ShowSimpleGoodsBeanResp(SimpleGoodsBeanResp goodsBeanRespOne, SimpleGoodsBeanResp goodsBeanRespTwo){
        this.goodsBeanRespOne = goodsBeanRespOne;
        this.goodsBeanRespTwo = goodsBeanRespTwo;
    }

}
