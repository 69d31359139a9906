/*
 * Collects the string keys used to put values into, and read them back from, Intent extras or
 * Bundles. A value is only found when the reader uses exactly the same key text as the writer.
 * Changing any literal here therefore breaks a reader that still uses the old text. Most keys
 * share the "extra:" prefix, which keeps them apart from keys other code may put in the same
 * Bundle.
 */
package com.calvera.app;

public class ExtraConstants {

    /**
     * Keys are matched as plain, case-sensitive strings, so two constants must never share a value
     * or their extras would overwrite each other.
     */
    public static final String USER = "extra:user";
    public static final String AGE_TAB = "extra:age_tab";
    public static final String VACCINE_ITEM = "extra:vaccine_item";
    public static final String FIRST_LOGIN = "extra:first_login";
    public static final String CATEGORY_LIST = "extra:category_list";
    public static final String CATEGORY_OBJE = "extra:category_obje";

    public static final String COME_FROM = "extra:come_from";

    public static final String VERSION = "extra:version";

    public static final String LOGIN_PWD = "extra:login_pwd";
    public static final String MOBILE = "extra:mobile";

    public static final String GROW_PLAN = "extra:grow_plan";
    public static final String SELLER = "extra:seller";
    public static final String COURSE_TAB = "extra:course_tab";
    public static final String LONG_DATE = "extra:long_date";

    public static final String GROW_PLAN_ID = "extra:grow_plan_id";
    public static final String GO_BABY = "extra:go_baby";
    /**
     * GO_BABY, GO_SHOPPING, GO_MY and GO_CATEGORY are separate keys, so a reader has to check each
     * one on its own.
     */
    public static final String GO_SHOPPING = "extra:go_shopping";
    public static final String GO_MY = "extra:go_my";
    public static final String GO_CATEGORY = "extra:go_category";
    public static final String SELECT_GOODS = "extra:select_goods";
    public static final String GOODS_ID = "extra:goods_id";
    public static final String SEARCH_KEY = "extra:search_key";
    public static final String SEARCH_HOT = "extra:search_hot";
    public static final String CAN_DO = "extra:can_do";
    public static final String CAN_EAT = "extra:can_eat";
    public static final String CAN_TYPE = "extra:can_type";


    /**
     * The constant is spelled REE_STAR while its stored key reads red_star. Writers and readers
     * agree only if both use this constant.
     */
    public static final String REE_STAR = "extra:red_star";

    public static final String IMAGE_LIST = "extra:image_list";
    public static final String FILE_LIST = "extra:file_list";

    public static final String IMAGE_POSITION = "extra:image_position";
    public static final String COURSE_INFO = "extra:course_info";
    public static final String COURSE_ID = "extra:course_id";
    public static final String NEAR_RECORD = "extra:near_record";
    public static final String NEAR_RECORD_ID = "extra:near_record_id";
    public static final String GROW_MEDIA_URL = "extra:grow_media_url";

    public static final String SELLER_ID = "extra:seller_id";


    /**
     * Unlike its neighbours, this key has no "extra:" prefix and is matched by the bare text
     * country_list.
     */
    public static final String COUNTRY_LIST = "country_list";

    public static final String COUNTRY_NAME = "extra:country_name";

    public static final String NICK_NAME = "extra:nick_name";

    public static final String ORDER_TYPE = "extra:order_type";
    public static final String ADDRESS = "extra:address";

    public static final String ORDER_INFO = "extra:order_info";
    public static final String ORDER_SN = "extra:order_sn";

    public static final String NECE_INFO = "extra:nece_info";

    public static final String SHOP_SALE = "extra:shop_sale";
    /**
     * A sale value and its type travel as two separate extras, so a reader needing both must fetch
     * both keys.
     */
    public static final String SHOP_SALE_TYPE = "extra:shop_sale_type";

    public static final String FROM_VACCINE = "extra:from_vaccine";
}
