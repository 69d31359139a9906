/*
 * Relative endpoint paths for the request classes. HttpBiz and HttpBiz2 join a raw path to
 * AppConfig.IP_PORT by plain concatenation, so each value holds everything after the host part and
 * starts without a slash. Most values go through a front-controller script, with the route carried
 * in the url query parameter under one of two top-level prefixes. A few use bbs/index.php with m,
 * c and a query parameters, or name a payment script directly. Several names share one value, for
 * example CART_SELECT and SELECT_CART_GOODS, or WX_MULTIPLECREATE and MULTIPLE_CREATE, so requests
 * sent with either name reach the same route.
 */
package com.calvera.common;

/**
 * Holds only public static final String literals and no methods. Because these are compile-time
 * constants, Java copies their values into every class that reads them, so changing a path here
 * requires recompiling those callers as well. COMMUNITY_FLOOR_DETAIL and COMMUNITY_COMMENT carry
 * bracketed tokens such as [tid], [pid] and [page], which getRawPathUrl does not replace, so a
 * caller must substitute them before passing the path. COMMUNITY_COMMENT also fixes fid to 2
 * inside the literal. The bbs values already contain a question mark, so extra parameters must be
 * joined with an ampersand.
 */
public final class HttpConstants {

    /** 判断版本 */
    public static final String VERSION = "Education/?url=/appVersion";
    /************************* 个人 ********************************************/
    /** 登录 */
    public static final String USER_LOGIN = "ECMobile/?url=/user/login";
    /** 注册 */
    public static final String REGISTER = "ECMobile/?url=/user/signup";
    /** 快速登录 */
    public static final String NO_PASS_REGISTER = "ECMobile/?url=/user/rapidLogin";
    /** 用户信息 */
    public static final String USER_INFO = "ECMobile/?url=/user/info";
    /** 手机验证码 */
    public static final String TEL_VCODE = "ECMobile/?url=/user/validate";
    /** 设置密码 */
    public static final String SET_PWD = "ECMobile/?url=/user/setPassword";
    /** 忘记密码 */
    public static final String FORGET_PWD = "ECMobile/?url=/user/forgetPassword";
    /** 添加购物车 */
    public static final String ADD_CART = "ECMobile/?url=/cart/create";
    /** 立即购买 */
    public static final String BUY_NOW = "ECMobile/?url=/buyNow";
    /** 购物车 */
    public static final String CART_LIST = "ECMobile/?url=/cart/list";
    /** 购物车数量 */
    public static final String CART_NUMBER = "ECMobile/?url=/cart/number";
    /** 收货地址列表 */
    public static final String ADDR_LIST = "ECMobile/?url=/address/list";
    /** 添加地址 */
    public static final String ADD_ADDR = "ECMobile/?url=/address/add";
    /** 删除地址 */
    public static final String DELETE_ADDR = "ECMobile/?url=/address/delete";
    /** 收藏店铺 */
    public static final String COLLECT_SHOP = "ECMobile/?url=/user/collectShop/create";
    /** 编辑地址 */
    public static final String EDIT_ADDR = "ECMobile/?url=/address/update";
    /** 取消收藏店铺 */
    public static final String CANCEL_COLLECT_SHOP = "ECMobile/?url=/user/collectShop/delete";
    /** 收藏店铺列表 */
    public static final String COLLECT_LIST = "ECMobile/?url=/user/collectShop/list";
    /** 浏览商品记录 */
    public static final String HISTORY_STORE = "ECMobile/?url=/user/browseGoods";
    /** 信息列表 */
    public static final String MESSAGE_LIST = "ECMobile/?url=/user/messageList";
    /** 历史回复列表 */
    public static final String HISTORY_REPLY = "ECMobile/?url=/user/replyList";
    /** 检查订单 */
    public static final String CHECK_ORDER = "ECMobile/?url=/flow/checkOrder";
    /** 创建订单 */
    public static final String CREATE_ORDER = "ECMobile/?url=/flow/done";
    /** 选中或取消选中 */
    public static final String SELECT_CART_GOODS = "ECMobile/?url=/cart/select";
    /** 选中或取消选中 */
    public static final String CART_SELECT = "ECMobile/?url=/cart/select";
    /** 删除购物车商品 */
    public static final String DELETE_CART_GOODS = "ECMobile/?url=/cart/delete";
    /** 反馈 */
    public static final String FEEDBACK = "ECMobile/?url=/user/feedback";
    /** 订单列表 */
    public static final String ORDER_LIST = "ECMobile/?url=/order/list";
    /** 取消订单 */
    public static final String ORDER_CANCEL = "ECMobile/?url=/order/cancel";
    /** 删除订单 */
    public static final String ORDER_DELETE = "ECMobile/?url=/order/delete";
    /** 确认收货 */
    public static final String ORDER_CONFIRM_RECE = "ECMobile/?url=/order/affirmReceived";
    /** 订单评论 */
    public static final String COMMENT_ORDER = "ECMobile/?url=/comments/add";
    /** 清除失效购物车 */
    public static final String CART_CLEAR_INVALID = "ECMobile/?url=/cart/clearInvalid";
    /** 删除消息 */
    public static final String DELETE_MSG = "ECMobile/?url=/user/messageDelete";
    /** 退款列表 */
    public static final String REFUND_LIST = "ECMobile/?url=/refund/list";
    /** 退款 */
    public static final String APPLY_REFUND = "ECMobile/?url=/order/refund";
    /** 物流信息 */
    public static final String LOGISTICS_LIST = "ECMobile/?url=/order/express";
    /** 订单详情 */
    public static final String ORDER_DETAIL = "ECMobile/?url=/order/info";
    /** 申请退款理由列表 */
    public static final String APPLY_REFUND_REASON = "ECMobile/?url=/refund/apply";
    /** 申请退款 */
    public static final String SUBMIT_REFUND_REASON = "ECMobile/?url=/refund/submit";
    /** 撤消退款 */
    public static final String SUBMIT_REFUND_CANCEL = "ECMobile/?url=/refund/cancel";
    /** 退款申请信息 */
    public static final String APPLY_REFUND_INFO = "ECMobile/?url=/refund/info";
    /** 修改订单信息 */
    public static final String MODIFY_ORDERINFO = "ECMobile/?url=/order/infoChange";
    /** 修改用户信息 */
    public static final String MODIFY_USERINFO = "ECMobile/?url=/user/infoChange";
    /** 退款进度 */
    public static final String REFUND_INFO = "ECMobile/?url=/refund/progress";
    /** 修改退款申请 */
    public static final String CHANGE_REFUND_REASON = "ECMobile/?url=/refund/change";
    /** 修改购物车 */
    public static final String EDIT_CART = "ECMobile/?url=/cart/update";
    /** 验证是否允许结算 */
    public static final String CHECK_VERIFICATION = "ECMobile/?url=/cart/checkSettlement";
    /** 是否允许积分兑换 */
    public static final String CHECK_INTEGRAL_ORDER = "ECMobile/?url=/integralArea/exchangeCheck";
    /** 支付检查 */
    public static final String PAY_CHECK = "ECMobile/?url=/order/payCheck";
    /** 微信支付合并下单 */
    public static final String WX_MULTIPLECREATE = "ECMobile/?url=/order/multipleCreate";
    /** 支付宝预支付 */
    public static final String ALI_PRE_PAY = "ECMobile/?url=/aliPrepay";
    /** 合并支付检查 */
    public static final String MULTIPLE_PAY = "ECMobile/?url=/order/multiplePayCheck";
    /** 合并下单 */
    public static final String MULTIPLE_CREATE = "ECMobile/?url=/order/multipleCreate";
    /** 微信预支付 */
    public static final String WXPAY = "ECMobile/payment/wechatpay/prepay.php";
    //--------------积分----------------//
    /** 积分列表 */
    public static final String INTEGTAL_LIST = "ECMobile/?url=/user/integralList";
    /** 积分任务 */
    public static final String INTEGTAL_TASK = "ECMobile/?url=/user/integralTask";
    /** 积分商城 */
    public static final String INTEGTAL_MALL = "ECMobile/?url=/integralArea/mall";
    /** 积分兑换商品 */
    public static final String INTEGTAL_EXCHANGE_GOODS = "ECMobile/?url=/integralArea/exchangeGoods";
    /** 积分兑换 */
    public static final String INTEGTAL_EXCHANGE = "ECMobile/?url=/integralArea/exchange";
    /** 兑换积分订单支付 */
    public static final String INTEGTAL_PAY = "ECMobile/?url=/integralArea/orderDone";
    /** 积分取消兑换 */
    public static final String INTEGTAL_BACK = "ECMobile/?url=/integralArea/backIntegral";
    //------------消息列表-------------------//
    public static final String MESSAGE_CENTER = "ECMobile/?url=/user/message/center";
    /**
     * Shares the /user/message route prefix with MESSAGE_CENTER, differing only in the final
     * segment, list instead of center; the section comment just above MESSAGE_CENTER covers both.
     */
    public static final String MESSAGE_CENTER_LIST = "ECMobile/?url=/user/message/list";
    //------------我的计划-------------------//
    public static final String MY_PLAN = "ECMobile/?url=/user/my_plan";
    //------------My Activities-------------------//
    public static final String MY_ACTION = "ECMobile/?url=/user/my_activity";
    //------------添加身份证-------------------//
    public static final String ADD_IDENTITY = "ECMobile/?url=/user/IDcards/add";
    //------------身份证列表-------------------//
    public static final String MY_SDCARDS = "ECMobile/?url=/user/IDcards/list";
    //------------删除身份证-------------------//
    public static final String DEL_IDENTITY = "ECMobile/?url=/user/IDcards/delete";
    //------------搜索身份证-------------------//
    public static final String SERACH_CARD = "ECMobile/?url=/user/IDcards/search";
    //-----------分享成功---------------------//
    public static final String SHARE_SUCCESS = "ECMobile/?url=/user/shareSuccess";
    //-----------关注列表---------------------//
    public static final String USER_ATTENTION = "ECMobile/?url=/user/attentionList";

    /************************* 商城 ********************************************/
    /** 推广 */
    public static final String SPREAD = "ECMobile/?url=/spread";
    /** 红包列表 */
    public static final String USERS_ENVELOPES = "ECMobile/?url=/user/bonusList";
    /** 可用红包列表 */
    public static final String USERS_AVAILABLE = "ECMobile/?url=/user/bonusAvailableList";
    /** 领取红包 */
    public static final String ADD_BONUS = "ECMobile/?url=/bonus/receive";
    /** 热门搜索关键字 */
    public static final String HOT_SEARCH = "ECMobile/?url=/searchKeywords";
    /** 首页分类 */
    public static final String GET_HOT_DATA_LIST = "ECMobile/?url=/home/category";
    /** 店铺分类 */
    public static final String BUSINESS_CATORY = "ECMobile/?url=/shop/category";
    /** 店铺列表 */
    public static final String SHOPS = "ECMobile/?url=/shop/list";
    /** 店铺详情 */
    public static final String SHOP_DETAIL = "ECMobile/?url=/shop/detail";
    /** 收藏商品 */
    public static final String STORE_GOODS = "ECMobile/?url=/user/collect/create";
    /** 我收藏的商品 */
    public static final String MY_STORE_GOODS = "ECMobile/?url=/user/collect/list";
    /** 取消收藏商品 */
    public static final String CANCEL_STORE_GOODS = "ECMobile/?url=/user/collect/delete";
    /** banner图片 */
    public static final String SHOP_BANNER = "ECMobile/?url=/banner";
    /** 品牌 */
    public static final String BRAND = "ECMobile/?url=/brand";
    /** 商品详情 */
    public static final String GOODS_DETAIL = "ECMobile/?url=/goods";
    /** 商品评论 */
    public static final String GOODS_COMMENT = "ECMobile/?url=/comments";
    /** 上传文件 */
    public static final String FILE_UPLOAD = "ECMobile/?url=/fileUpload";
    /** 首页必备品分类 */
    public static final String HOME_NECESSARY = "ECMobile/?url=/home/suppliesCategory";
    /** 必备品分类详情 */
    public static final String HOME_NECESSARY_DETAIL = "ECMobile/?url=/home/suppliesCategoryNew";
    /** 必备品列表 */
    public static final String ESSENTIA_LIST = "ECMobile/?url=/home/suppliesCategoryNew";
    /** 品牌列表 */
    public static final String BRAND_SELECT = "ECMobile/?url=/brandSelectList";
    /** 获取秒杀商品信息 */
    public static final String GET_SECKILL = "ECMobile/?url=/seckill/seckill";
    /** 商品搜索列表 */
    public static final String NEW_SHOP_GOODS_LIST = "ECMobile/?url=/multiSearch";
    /** 商城引导图片 */
    public static final String MALL_HOME_IMG = "ECMobile/?url=/home/guide";
    /** 专题列表 */
    public static final String SPECIAL_LIST = "ECMobile/?url=/topic/list";
    /** 专题商品列表 */
    public static final String SPECIAL_GOODS_LIST = "ECMobile/?url=/topic/goodsList";
    /**
     * Holds the same route as NEW_SHOP_GOODS_LIST, the multiSearch endpoint. The two are separate
     * literals, so editing one leaves the other still pointing at the old route.
     */
    public static final String COMMUNITY_FIGURE = "ECMobile/?url=/multiSearch";
    /** 获取分享商品 */
    public static final String COMMUNITY_SHAREGOODS = "Education/?url=/community/getShareGoods";
    /** 个人发表的列表 */
    public static final String HOMEPAGE_DYNAMIC = "Education/?url=/community/dynamics";
    /** 社区列表 */
    public static final String COMMUNITY_LIST = "Education/?url=/community/chatList";
    /** 社区详情 */
    public static final String HOMEPAGE_DETAIL = "Education/?url=/community/chatDetail";
    /** 发布 */
    public static final String COMMUNITY_RELEASE = "Education/?url=/community/chatAdd";
    /** 社区点赞 */
    public static final String COMMUNITY_PRAISE = "Education/?url=/community/praise/yes";
    /** 社区 评论上的回复 */
    public static final String COMMUNITY_FLOOR_REPLY = "bbs/index.php?m=native&c=post&a=doreply";
    /** 社区 取消点赞 */
    public static final String COMMUNITY_UNPRAISE = "Education/?url=/community/praise/no";
    /** 课程列表 */
    public static final String COURSELIST = "Education/?url=/bbBook/list";
    /** 课程详情 */
    public static final String COURSEDETAIL = "Education/?url=/bbBook/detail";
    /** 社区关注 */
    public static final String COMMUNITY_FOCUS_YES = "Education/?url=/community/chatFocus/yes";
    /** 社区取消关注 */
    public static final String COMMUNITY_FOCUS_NO = "Education/?url=/community/chatFocus/no";
    /** 课程点赞 */
    public static final String COURSE_PRAISE = "Education/?url=/bbBook/praise/yes";
    /** 课程取消点赞 */
    public static final String COURSE_CANCEL_PRAISE = "Education/?url=/bbBook/praise/no";
    /** 教育首页 */
    public static final String HOME_BANNER = "Education/?url=/class/banner";
    /**
     * Part of the /class/ route group that HOME_BANNER opens; this one targets the homepageIcon
     * route.
     */
    public static final String HOME_MENU_IMG = "Education/?url=/class/homepageIcon";
    /**
     * Same /class/ route group as HOME_BANNER, targeting the recommendGoods route.
     */
    public static final String HOME_GOODS = "Education/?url=/class/recommendGoods";
    /**
     * Last of the /class/ group under the HOME_BANNER comment, targeting the specialOfferOverview
     * route.
     */
    public static final String HOME_SPECIAL = "Education/?url=/class/specialOfferOverview";
    /** vaccine cancelled */
    public static final String VACCINE_CANCEL = "Education/?url=/vaccine/confirmOrNot/no";
    /** vaccine completed */
    public static final String VACCINE_COMPLETE = "Education/?url=/vaccine/confirmOrNot/yes";
    /** vaccine 首页 */
    public static final String VACCINE_HOME = "Education/?url=/vaccine/home";
    /** vaccine 详情 */
    public static final String VACCINE_DETAIL = "Education/?url=/vaccine/detail";
    /** 成长计划列表 */
    public static final String GROW_PLANS = "Education/?url=/bbGrowthPlan/list";
    /** 成长计划详情 */
    public static final String GROW_DETAIL = "Education/?url=/bbGrowthPlan/detail";
    /** 成长计划申请 */
    public static final String GROW_APPLY = "Education/?url=/bbGrowthPlan/create";
    /** 成长计划取消申请 */
    public static final String GROW_CANCEL = "Education/?url=/bbGrowthPlan/delete";
    /** 成长计划确认申请 */
    public static final String GROW_CONFIRM_APPLY = "Education/?url=/bbGrowthPlan/confirm";
    /** 智能导航 */
    public static final String SMART_NAVIGATION = "ECMobile/?url=/home/homepage/menu";
    /** 首页定制列表 */
    public static final String HOME_CUSTOMIZATION = "ECMobile/?url=/home/customization/list";
    /** 隐藏首页定制 */
    public static final String HIDE_CUSTOMIZATION = "ECMobile/?url=/home/customization/hide";
    /** 社团活动 列表 */
    public static final String COMMUNITY_ACTIVITYLIST = "Education/?url=/community/activityList";
    /** 社团活动 简介 */
    public static final String COMMUNITY_ACTIVITYBRIEF = "Education/?url=/community/activityBrief";
    /** 附近 列表 */
    public static final String NEAR = "Education/?url=/familyActivities/nearby";
    /** 附近 详情 */
    public static final String NEARDETAIL = "Education/?url=/familyActivities/nearbyDetail";
    /** 附近 活动申请 */
    public static final String NEAR_ACTIVITY_APPLY = "Education/?url=/familyActivities/create";
    /** 附近 取消活动申请 */
    public static final String NEAR_ACTIVITY_CANCEL_APPLY = "Education/?url=/familyActivities/delete";
    /** 附近 建议活动 */
    public static final String REC_ACTIVITY = "Education/?url=/familyActivities/nearby/activitiy";
    /** 附近 建议机构 */
    public static final String REC_ORGN = "Education/?url=/familyActivities/nearby/organization";
    /** 搜索关键字 */
    public static final String SEARCH_KEYWORD = "Education/?url=/searchKeywords";
    /** 专题信息 */
    public static final String SPECIAL_TOPIC_BANNER = "ECMobile/?url=/topic/info";
    /** 搜索Course Data */
    public static final String SEARCH_COURSE = "Education/?url=/search";
    /** 社区标签 */
    public static final String COMMUNITY_STICKS = "Education/?url=/community/getTagResource";
    /** 必备品标记已购买 */
    public static final String NECE_BUY = "ECMobile/?url=/user/buySupplies/yes";
    /** 必备品取消已购买 */
    public static final String NECE_UNBUY = "ECMobile/?url=/user/buySupplies/no";
    /** 更改用户信息 */
    public static final String GUESTINFO_UPDATE = "Education/?url=/guestInfoUpdate";
    /** 社区楼层回复列表 */
    public static final String COMMUNITY_FLOOR_DETAIL = "bbs/index.php?m=native&c=post&a=replylist&tid=[tid]&pid=[pid]&page=[page]";
    /** 社区评论 */
    public static final String COMMUNITY_COMMENT = "bbs/index.php?m=native&c=read&tid=[tid]&fid=2&page=[page]";
    /** 社区banner */
    public static final String COMMUNITY_BANNER = "Education/?url=/banner";
    /** 删除社区帖子 */
    public static final String COMMUNITY_CHAT_DELETE = "Education/?url=/community/chatDelete";
    /** 能不能做 列表 */
    public static final String DO_OR_NOT_LIST = "Education/?url=/doOrNot/list";
    /** 能不能做 详情 */
    public static final String DO_OR_NOT_DETAIL = "Education/?url=/doOrNot/detail";
    /** 能不能做 首页 */
    public static final String DO_OR_NOT = "Education/?url=/doOrNot/home";
    /** 能不能做 搜索关键字 */
    public static final String DO_OR_NOT_SEARCH_KEY = "Education/?url=/doOrNot/searchKeywords";
    /** 能不能做 搜索 */
    public static final String DO_OR_NOT_SEARCH = "Education/?url=/doOrNot/search";
    /** 能不能吃 列表 */
    public static final String EAT_OR_NOT_LIST = "Education/?url=/eatOrNot/list";
    /** 能不能吃 详情 */
    public static final String EAT_OR_NOT_DETAIL = "Education/?url=/eatOrNot/detail";
    /** 能不能吃 首页 */
    public static final String EAT_OR_NOT = "Education/?url=/eatOrNot/home";
    /** 能不能吃 搜索 */
    public static final String EAT_OR_NOT_SEARCH = "Education/?url=/eatOrNot/search";
    /** 能不能吃 搜索关键字 */
    public static final String EAT_OR_NOT_SEARCH_KEY = "Education/?url=/eatOrNot/searchKeywords";
}
