/*
 * Pairs two goods entries for one display row. The constructor stores both references without
 * checks, so either may be null.
 */
package com.calvera.bean.resp;

public class ShowGoodsBeanResp {

    public GoodsBeanResp goodsBeanRespOne;

    public GoodsBeanResp goodsBeanRespTwo;

    public ShowGoodsBeanResp(GoodsBeanResp goodsBeanRespOne, GoodsBeanResp goodsBeanRespTwo){
        this.goodsBeanRespOne = goodsBeanRespOne;
        this.goodsBeanRespTwo = goodsBeanRespTwo;
    }

}
