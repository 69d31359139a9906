/*
 * Builds multi-criteria search requests for goods, shops and brands, posts them to the multiSearch
 * endpoint and hands the parsed result to a listener. Each public search method only decides which
 * argument goes into which slot of ShopsFilter and GoodsFilter, plus the page size. All of them go
 * through request, which puts the filters, pagination and version info into one JSON body. The
 * isClass flag picks how the multi filter is serialized, and replies come back through onResponse
 * or onFailure to the one listener given at construction.
 */
package com.calvera.search.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.GoodsFilter;
import com.calvera.bean.req.MultiFilter;
import com.calvera.bean.req.ShopsFilter;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.SearchBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品
 */
public class GetGoodsSearchBiz extends HttpBiz {
    private GetGoodsSearchListener listener;

    /**
     * Sort codes sent in GoodsFilter; TYPE_NEW and TYPE_SALES also serve as the search type passed
     * to request, and TYPE_MAX and TYPE_POPILARITY share their values with TYPE_SALES and
     * TYPE_NEW.
     */
    public static final String TYPE_ALL = "0";
    public static final String TYPE_NEW = "1";
    public static final String TYPE_SALES = "2";
    public static final String TYPE_PRICE = "3";
    public static final String TYPE_MAX = "2";
    public static final String TYPE_POPILARITY="1";
    public static final String DESC = "0";
    public static final String ASC = "1";
    /**
     * Once set to true it stays true for this instance, so every later request uses toJsonTwo.
     */
    private boolean isClass;//区分是来自分类筛选还是销售排序【true:分类，false:销售】
    public GetGoodsSearchBiz(Context context, GetGoodsSearchListener listener) {
        super(context);
        setNotneedLogin();
        setIsNeedSession(false);
        this.listener = listener;
        isClass=false;
    }

    public void searchLoveShop(String searchContent) {
        // Always asks for page 1 with 10 results, puts the search text in GoodsFilter's first slot
        // and sends no user id.
        request("",TYPE_NEW,new ShopsFilter("","",""),new GoodsFilter(searchContent,"","","","",""),1,10);
    }



    /**
     * 按关键词搜索店铺
     * @param id
     * @param page
     */
    public void searchShop(String id,int page){
        request(id,TYPE_SALES,new ShopsFilter(getUserID(),"",""),new GoodsFilter("","","","","",""),page,16);
    }

    /**
     * 根据关键词和分类筛选
     *
     * @param q 关键词
     * @param page
     * @param id 分类ID
     */
    public void search(String q, int page,String sort, String order,String id) {
        // The order is sent only for price sorting: sort "3" with order "1" sends "1", while sort
        // "2" sends "". A null sort throws from equals.
        request(q,TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter(id,"","","",sort,sort.equals(TYPE_PRICE)?order:""),page,16);
    }


    /**
     * 根据关键词筛选
     *
     * @param keywords 关键词
     * @param page
     */
    public void search(String keywords, int page,String sort,String order) {
        request(keywords,TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("","","","",sort,sort.equals(TYPE_PRICE)?order:""),page,16);
    }

    /**
     * 根据关键词筛选
     *
     * @param keywords 关键词
     * @param page
     */
    public void searchShop(String keywords, int page,String sort,String order) {
        request("",TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("","",keywords,"",sort,sort.equals(TYPE_PRICE)?order:""),page,16);
    }

    /**
     * 根据关键词筛选
     *
     * @param keywords 关键词
     * @param page
     */
    public void searchShop(String keywords, int page,String id,String sort,String order) {
        // Set before request because request reads it to choose toJsonTwo; this overload also
        // passes the category id through the seven-argument GoodsFilter.
        isClass=true;
        request("",TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("","",keywords,"",id,sort,sort.equals(TYPE_PRICE)?order:""),page,16);
    }
    /**
     * 根据关键词筛选
     *
     * @param keywords 关键词
     * @param page
     */
    public void searchBrand(String keywords, int page,String sort,String order) {
        request("",TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("",keywords,"","",sort,sort.equals(TYPE_PRICE)?order:""),page,16);
    }
    /**
     * 根据关键词筛选
     *
     * @param keywords 关键词
     * @param page
     */
    public void searchShopMenu(String keywords, int page,String sort,String order) {
        request("",TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter(keywords,"","","",sort,sort.equals(TYPE_PRICE)?order:""),page,16);
    }
    /**
     * 默认筛选
     */
    public void search(int page) {
        // Sort code "4" is fixed here and no keyword is given.
        request("",TYPE_NEW,new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("","","","","4",""),page,16);
    }

    /**
     * 按关键词搜索，取第一页前5条
     *
     * @param keywords
     */
    public void search(String keywords) {
        // Empty type, page 1 and a page size of 5, giving a short preview of matches.
        request(keywords,"",new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("","","","","",""),1,5);
    }

    /**
     * 默认筛选
     */
    public void search(String keywords,int page) {
        request(keywords,"",new ShopsFilter(getUserID(),"","")
                ,new GoodsFilter("","","","","",""),page,16);
    }

    /**
     * 第一个参数:商品名称q 参数内容检索，不传检索全部|比如“橙子”
     * 第二个参数:搜索内容所在的类型type(商品1，店铺2)
     * 第三个参数:店铺的内容筛选多过滤条件
     * 第四个参数:商品的内容筛选条件
     * 第五个参数:第几页
     * 第六个参数:每页显示个数
     */
    private void request(String q, String type,ShopsFilter shopsFilter,GoodsFilter goodsFilter,int page, int pageSize) {

        JSONObject json = new JSONObject();
        try {
            // Both branches build the same MultiFilter; only the JSON form differs.
            json.put("multi_filter", isClass?new MultiFilter(q, type, shopsFilter, goodsFilter).toJsonTwo():
                    new MultiFilter(q, type, shopsFilter, goodsFilter).toJson());
            json.put("pagination", new Pagination(page, pageSize).toJson());
            json.put("version_info",new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {} 
        doPost("ECMobile/?url=/multiSearch", json);
    }

    @Override
    public void onResponse(String json, int requestCode) {
        // A body that parse cannot turn into a SearchBeanResp is reported as a failure with the
        // no-network text and code 0.
        SearchBeanResp searchBeanResp = parse(json, SearchBeanResp.class);
        if (Helper.isNotNull(listener)) {
            if (Helper.isNull(searchBeanResp)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi),0);
            }else {
                listener.onSuccess(searchBeanResp);
            }
            
        }
    }

    @Override
    public void onFailure(String error_desc, int error, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(error_desc,error);
        }
    }



    private String getUserID() {
        // Returns an empty string when there is no session, so searches still run for users who
        // are not logged in.
        return App.getInstance().getSession()==null?"":App.getInstance().getSession().uid;
    }

    public interface GetGoodsSearchListener {
        public void onSuccess(SearchBeanResp searchBeanResp);

        public void onFail(String error_desc, int error_code);
    }
}
