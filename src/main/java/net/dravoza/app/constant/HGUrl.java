/*
 * Builds absolute endpoint URLs for the app's network calls from relative path constants such as
 * "cart/add". A static initializer joins each path to one of two base URLs and stores the result
 * in one of two maps, an API map and an IM map, each keyed by the path itself. Callers pass a path
 * constant to getURL, which checks the IM map first, then the API map, and returns the full URL,
 * or an empty string when the path is in neither. The maps are filled once when the class
 * initializes and are only read afterwards. Class initialization also opens a private
 * SharedPreferences file through AppEngine, so loading this class depends on that call succeeding.
 */
package net.dravoza.app.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.ib.AppEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共类包含网络接口地址
 */
public class HGUrl {
    /**
     * Like every path constant here, this is a compile-time String constant, so it is inlined
     * where it is used and reading it does not run the static initializer. Only getURL or the
     * non-constant fields trigger class initialization.
     */
    public static final String TAG = "HGUrl";

    public static final String URL_DRAVOZA_VIP_HEADER = "https://api.fruitmall.example/";

    //购物车相关
    public static final String CART_LISTS = "cart/lists";
    /**
     * Each path string is both the lookup key and the suffix of the stored URL, so a caller must
     * pass exactly that text. Keys are compared with String equality, which is case-sensitive;
     * this matters for mixed-case paths such as "goodsCategory/list" and "chat/loadHisMsgs".
     */
    public static final String CART_COUPON_LISTS = "cart/coupon_lists";
    public static final String CART_NUMBER = "cart/number";
    public static final String CART_DEL = "cart/del";
    public static final String CART_ADD = "cart/add";
    public static final String CART_DEL_REMIND_GOODS = "cart/del_remind_goods";
    public static final String CART_SELECTED = "cart/selected";
    public static final String CART_MOVE = "cart/move";
    public static final String CART_EXCESSGOODS = "cart/excessgoods";

    //用户相关
    public static final String MEMBER_PERSONALCENTER = "member/personalcenter";
    /**
     * The MESSAGE_ paths in this group resolve through the same API host as the member paths. The
     * grouping comments have no effect on which map or host a path gets; only the put in the
     * static block decides that.
     */
    public static final String MESSAGE_REDDOT = "message/reddot";
    public static final String MEMBER_USERNAMESET = "member/usernameset";
    public static final String MEMBER_AUTOUPDATESET = "member/autoupdateset";
    public static final String MEMBER_AUTOUPDATE = "member/autoupdate";
    public static final String MEMBER_UPDATEBASEINFO = "member/updatebaseinfo";
    public static final String MEMBER_AVATARUPDATE = "member/avatarupdate";
    public static final String MESSAGE_NOTICE_LIST = "message/notice_list";
    public static final String MEMBER_SERVICE = "member/service";
    //用户反馈
    public static final String MEMBER_FEEDBACKTYPE = "member/feedbacktype";
    /**
     * These feedback paths are registered near the end of the static block. Where a put sits in
     * that block does not matter, because each key is distinct and a HashMap keeps no insertion
     * order.
     */
    public static final String MEMBER_FEEDBACK_LIST = "member/feedback_list";
    public static final String MEMBER_FEEDBACK_DETAIL = "member/feedback_detail";
    public static final String MEMBER_FEEDBACK = "member/feedback";

    public static final String MEMBER_UPDATEMOBILE = "member/updatemobile";

    public static final String MEMBER_UPLOADWEIXINPIC = "member/uploadweixinpic";
    public static final String MEMBER_WEIXINPIC = "member/weixinpic";
    public static final String MEMBER_QRCODE = "member/qrcode";
    public static final String MEMBER_CHECKWEIXIN = "member/checkweixin";
    public static final String MEMBER_USERINFO = "member/userinfo";

    //商品相关
    public static final String GOODS_SKU = "goods/sku";
    public static final String GOODS_RECEIVE_COUPON = "goods/receive_coupon";
    public static final String GOODS_SEARCH = "goods/search";
    public static final String GOODS_DETAIL = "goods/detail";
    /**
     * GOODSCATEGORY_LIST ("goodsCategory/list", with a capital C) and CATEGORY_LIST
     * ("category/list") are different keys with different URLs. Passing the lowercase form
     * "goodscategory/list" would miss both maps and return "".
     */
    public static final String GOODSCATEGORY_LIST = "goodsCategory/list";
    public static final String GOODS_NEWHOT = "goods/newhot";
    public static final String GOODS_LIST = "goods/list";
    public static final String GOODS_RECOMMEND_FLOW = "goods/recommend_flow";
    public static final String GOODS_HOME_EXTRA_DATA = "goods/home_extra_data";
    public static final String GOODS_NEW_LIST = "goods/new_list";
    public static final String GOODS_VIP = "goods/vip";
    public static final String GOODS_GETSHARECODE = "goods/getsharecode";
    public static final String GOODS_EXTRA_ACTUAL_DATA = "goods/extra_actual_data";

    //分类
    public static final String BANNER_LIST = "banner/list";
    public static final String SUBJECT_NEWLIST = "subject/newlist";
    public static final String SUBJECT_BURSTINGLIST = "subject/burstinglist";
    /**
     * FAV_RECOMMEND_LIST and FAV_RECOMMEND use the "favorite/" prefix even though they are
     * declared apart from the FAVORITE_ constants. The string value, not the constant's name or
     * position, decides the resulting URL.
     */
    public static final String FAV_RECOMMEND_LIST = "favorite/fav_recommend_list";
    public static final String COMMON_BUBBLE = "common/bubble";
    public static final String SUBJECT_LISTS = "subject/lists";
    public static final String CATEGORY_CATELIST = "category/catelist";
    public static final String CATEGORY_LIST = "category/list";

    //粉丝相关
    public static final String FANS_FANS_FILTER = "fans/fans_filter";
    public static final String FANS_MY_WATCH = "fans/my_watch";
    public static final String FANS_VIP_WATCH = "fans/vip_watch";

    //神推荐
    public static final String FAV_RECOMMEND = "favorite/fav_recommend";
    public static final String COMMON_SEARCH_KEYWORDS = "common/search_keywords";

    //商品评论
    public static final String GOODSCOMMENT_GOODS_DETAIL_LIST = "goodscomment/goods_detail_list";
    public static final String GOODSCOMMENT_PRAISE = "goodscomment/praise";
    public static final String GOODSCOMMENT_DEL = "goodscomment/del";
    public static final String GOODSCOMMENT_ADD = "goodscomment/add";
    public static final String GOODSCOMMENT_SELF_LISTD = "goodscomment/self_list";
    public static final String GOODSCOMMENT_ORDER = "goodscomment/order";
    public static final String GOODSCOMMENT_DETAIL = "goodscomment/detail";

    public static final String MATERIAL_INDEX = "material/index";
    public static final String MATERIAL_UPDATE_NUM = "material/update_num";

    public static final String BURSTING_DETAIL = "bursting/detail";

    // 分销相关
    public static final String DISTRIBUTION_GET_INVITER = "distribution/get_inviter";
    public static final String INCOME_COLLECT = "income/collect";
    public static final String INCOME_DETAILS = "income/details";
    public static final String FANS_FANS_LIST = "fans/fans_list";
    public static final String TUTOR_LIST = "fans/tutor_list";
    public static final String TUTOR_DETAIL = "fans/tutor_detail";
    public static final String FANS_OPEN_VIP = "fans/open_vip";
    public static final String DISTRIBUTION_INDEX = "distribution/index_new";
    public static final String INCOME_MONEY_LIST = "income/money_list";
    public static final String INCOME_ACCOUNT_LIST = "income/account_list";
    public static final String INCOME_INCOME_ORDER = "income/income_order";
    public static final String ORDER_GOD_DETAIL = "order/god_detail";
    public static final String INCOME_SELF_ORDER = "income/self_order";
    public static final String VIP_INVITE_LIST = "vip/invite_list";
    public static final String FANS_CONTRIBUTE = "fans/contribute";

    public static final String VIP_GETCERT = "vip/getcert";
    public static final String VIP_SAVECERT = "vip/savecert";
    public static final String VIP_AGREEMENT = "vip/agreement";
    public static final String FANS_RECOMMEND_LIST = "fans/recommend_list";

    public static final String DISTRIBUTION_MYVIPDETAIL = "distribution/myvipdetail";

    /**
     * The setting and ads paths below resolve on the API host like the rest; they are registered
     * in mApiMap near the login entries.
     */
    public static final String SETTING_INIT = "setting/init";
    public static final String SETTING_APPINIT = "setting/appinit";
    public static final String SETTING_VERCHECK = "setting/vercheck";
    public static final String ADS_LIST = "ads/list";
    public static final String ADS_INFO = "ads/info";
    // 登陆功能
    public static final String Oauth_Login_Check = "oauth/logincheck";
    /**
     * The login constants have mixed-case names, but their path strings are all lowercase, and
     * only the string value reaches getURL.
     */
    public static final String Oauth_Bind_Login = "oauth/bindlogin";
    public static final String Oauth_Bind_Reg = "oauth/bindreg";
    public static final String Message_Code_Send = "msgcode/send";
    public static final String Message_Code_Check = "msgcode/check";
    public static final String USER_QUICKLOGIN = "user/quicklogin";
    public static final String USER_LOGIN = "user/login";

    // 统计信息
    public static final String USER_STATISTCAL_INFO = "member/getbidata";
    public static final String DISTRIBUTION_TEACHER = "distribution/teacher";
    public static final String DISTRIBUTION_ADD_WX = "distribution/add_wx";
    public static final String DISTRIBUTION_ADD_WX_TASK = "distribution/add_wx_task";

    public static final String SETTLE_INFO = "settle/info";
    public static final String SETTLE_RESULT = "settle/result";
    public static final String SETTLE_ORDERPAY = "settle/orderpay";
    public static final String SETTLE_DELLIMITGOODS = "settle/dellimitgoods";
    /**
     * OAUTH_GETTOKEN is declared among the settle paths but maps to "oauth/gettoken". CART_CHECK
     * on the next line maps to "settle/check", so it resolves under the settle endpoints.
     */
    public static final String OAUTH_GETTOKEN = "oauth/gettoken";
    public static final String CART_CHECK = "settle/check";

    public static final String PAY_CALL = "pay/call";
    /**
     * Order_Create maps to "settle/create", so it shares the "settle/" prefix with the checkout
     * paths above it.
     */
    public static final String Order_Create = "settle/create";
    public static final String CERT_SAVE = "cert/save";

    // 地址管理
    public static final String Address_List = "address/selectlist";
    /**
     * The address paths are "address/selectlist", "address/delete", "address/update",
     * "address/create" and "address/codeaddress". getURL needs these exact strings, not the
     * constant names.
     */
    public static final String Address_Delete = "address/delete";
    public static final String Address_Update = "address/update";
    public static final String Address_Create = "address/create";
    public static final String Address_Check = "address/codeaddress";

    //订单
    public static final String ORDER_CANCEL = "order/cancel";
    public static final String ORDER_CONFIRM = "order/confirm";
    public static final String ORDER_DELETE = "order/del";
    public static final String ORDER_DETAIL = "order/detail";
    public static final String ORDER_LISTS = "order/lists";
    public static final String CAN_CANCEL_ORDERLIST = "order/cancancelorderlist";

    //获取物流公司
    public static final String CONSTANT_EXPRESS_COMPAMY = "refund/expresscompamy";

    //  精细化管理->物流相关
    public static final String ORDER_URGEDELIVER = "order/urgedeliver"; // 催促物流
    public static final String ORDER_MULTEXPRESS = "order/multexpress"; // 多个物流信息

    //提醒发货
    public static final String ORDER_REMINDDELIVERY = "order/remind";// 提醒发货
    public static final String ORDER_SAVEADDRESS = "order/saveaddress";// 提醒发货时保存地址
    //流程图
    public static final String ORDER3_DELIVERY_URL = "order/express";

    //红包
    public static final String MYCOUPON_LISTS = "mycoupon/lists"; // 优惠券列表
    public static final String MYCOUPON_SHARECHECK = "mycoupon/sharecheck"; // 分享优惠券
    public static final String SHARECOUPON_DETAIL = "sharecoupon/detail"; // 优惠券详情
    public static final String FANS_COUPON_INFO = "coupon/fans_coupon_info";
    public static final String SETTLE_COUPON = "settle/coupon";

    //分享分享红包列表
    public static final String MYCOUPON_SHARE_LIST = "mycoupon/share_list"; //分享的优惠券列表
    public static final String COUPON_GETNEWERCOUPON = "coupon/getnewercoupon";

    //返现规则
    public static final String ADS_ORDERLIST = "ads/orderlist"; //查看返现规则

    //取现相关
    public static final String CASHOUT_MY = "cashout/my"; // 提现
    public static final String CASHOUT_CHECK = "cashout/check"; // 提现查看
    public static final String CASHOUT_SAVE = "cashout/save"; // 提现申请
    public static final String CASHOUT_INFO = "cashout/info"; // 提现信息

    public static final String BANKCARD_ADD = "bankcard/add"; // 添加银行卡
    public static final String BANKCARD_UPDATE = "bankcard/update"; // 修改银行卡
    public static final String BANKCARD_SELECTDEFAULT = "bankcard/selectdefault"; // 默认银行卡
    public static final String BANKCARD_BANKLIST = "bankcard/banklist"; // 银行列表

    // 售后相关
    public static final String REFUND_APPLY_TYPE = "refundapply/type"; // 售后类型
    public static final String REFUNDAPPLY_INFO = "refundapply/info"; // 售后银行卡
    public static final String REFUND_APPLY_REASON = "refundapply/reason"; // 售后原因
    /**
     * REFUND_APPLY_URL_NEW points at "refund/apply", not at a "refundapply/" path. The after-sale
     * paths therefore span two prefixes, "refund/" and "refundapply/", and both resolve on the API
     * host.
     */
    public static final String REFUND_APPLY_URL_NEW = "refund/apply"; // 售后申请

    public static final String REFUND_DELIVERY = "refund/delivery"; // 建议寄出时，填写物流信息

    public static final String REFUND_INFO_URL = "refund/info";
    public static final String REFUND_CANCEL_URL = "refund/cancel";
    public static final String REFUND_REMIND_SELLER_URL = "refund/urgeprocess"; // 提醒商家处理退换货
    public static final String REFUND_CONSULT_URL = "refund/consult"; // 再次协商
    public static final String REFUND_SALESBACK = "refund/salesback";

    public static final String REFUND_LOTTER_INFO_URL = "refund/negotiation"; // 协商记录
    public static final String REFUND_SAVE_APPLY = "refund/saveapply";
    public static final String REFUNDAPPLY_LISTS = "refundapply/lists";//售后列表
    public static final String REFUNDAPPLY_REFDETAIL = "refundapply/refdetail";
    public static final String UPLOAD_IMAGE = "refund/upimg";

    //收藏
    public static final String FAVORITE_ADD = "favorite/add"; //关注
    public static final String FAVORITE_GOODS_LIST_ID = "favorite/goods_list_id"; //关注的商品id
    public static final String FAVORITE_CANCEL = "favorite/cancel";  //取消收藏
    public static final String FAVORITE_FAV_LIST = "favorite/fav_list"; //收藏列表

    //钱包
    public static final String WALLET_INFO = "wallet/info";
    public static final String WALLET_PAYSENDPASSWORD = "wallet/paysendpassword";//发送支付密码
    public static final String WALLET_PAYPASSWORD = "wallet/paypassword";
    public static final String WALLET_DETAILS = "wallet/details";//账单列表


    //签到
    public static final String SIGN_INFO = "sign/info";
    public static final String SIGN_DOING = "sign/doing";
    public static final String SIGN_OPENREMIND = "sign/openremind";

    // IM 功能
    public static final String URL_DRAVOZA_IM_HEADER = "https://im.fruitmall.example/";
    /**
     * The IM paths are joined to URL_DRAVOZA_IM_HEADER, not to the API host. They resolve to the IM
     * host only when registered in mIMMap rather than mApiMap.
     */
    public static final String CHAT_INDEX = "chat/index";
    public static final String CHAT_LOADHISMSGS = "chat/loadHisMsgs";
    public static final String API_GETORDER = "api/getOrder";

    /**
     * Keyed by the relative path constant. Each value is URL_DRAVOZA_VIP_HEADER followed by that
     * same path. The map is written only in the static block and afterwards only read by getURL.
     */
    private static final Map<String, String> mApiMap = new HashMap<>();
    /**
     * Same layout as mApiMap, but each value is built on URL_DRAVOZA_IM_HEADER. getURL checks this
     * map before mApiMap.
     */
    private static final Map<String, String> mIMMap = new HashMap<>();
    /**
     * Static initializers run in source order, so this runs after both maps are created and before
     * the static block. AppEngine.getApplication() must already provide a usable context when
     * HGUrl first initializes. If this line throws, the first use fails with
     * ExceptionInInitializerError and every later use of getURL fails with NoClassDefFoundError.
     * MODE_PRIVATE keeps the preference file private to the app.
     */
    private static final SharedPreferences URL_LIST_SP = AppEngine.getApplication().getSharedPreferences("url_list_preference",
            Context.MODE_PRIVATE);

    static {

        // The map fields are initialized earlier in the text, so here they already exist and are
        // empty. After clearing, their contents are exactly the puts that follow.
        mApiMap.clear();
        mIMMap.clear();

        mApiMap.put(CART_LISTS, URL_DRAVOZA_VIP_HEADER + CART_LISTS);
        mApiMap.put(CART_COUPON_LISTS, URL_DRAVOZA_VIP_HEADER + CART_COUPON_LISTS);
        mApiMap.put(CART_ADD, URL_DRAVOZA_VIP_HEADER + CART_ADD);
        mApiMap.put(CART_NUMBER, URL_DRAVOZA_VIP_HEADER + CART_NUMBER);
        mApiMap.put(CART_DEL, URL_DRAVOZA_VIP_HEADER + CART_DEL);
        mApiMap.put(CART_DEL_REMIND_GOODS, URL_DRAVOZA_VIP_HEADER + CART_DEL_REMIND_GOODS);
        mApiMap.put(CART_SELECTED, URL_DRAVOZA_VIP_HEADER + CART_SELECTED);
        mApiMap.put(CART_MOVE, URL_DRAVOZA_VIP_HEADER + CART_MOVE);
        mApiMap.put(CART_EXCESSGOODS, URL_DRAVOZA_VIP_HEADER + CART_EXCESSGOODS);

        //用户相关
        mApiMap.put(MEMBER_PERSONALCENTER, URL_DRAVOZA_VIP_HEADER + MEMBER_PERSONALCENTER);
        mApiMap.put(MESSAGE_REDDOT, URL_DRAVOZA_VIP_HEADER + MESSAGE_REDDOT);
        mApiMap.put(MEMBER_USERNAMESET, URL_DRAVOZA_VIP_HEADER + MEMBER_USERNAMESET);
        mApiMap.put(MEMBER_AUTOUPDATESET, URL_DRAVOZA_VIP_HEADER + MEMBER_AUTOUPDATESET);
        mApiMap.put(MEMBER_AUTOUPDATE, URL_DRAVOZA_VIP_HEADER + MEMBER_AUTOUPDATE);
        mApiMap.put(MEMBER_UPDATEBASEINFO, URL_DRAVOZA_VIP_HEADER + MEMBER_UPDATEBASEINFO);
        mApiMap.put(MEMBER_AVATARUPDATE, URL_DRAVOZA_VIP_HEADER + MEMBER_AVATARUPDATE);
        // Goods, banner, subject and category paths are registered here among the member paths.
        // The HashMap does not keep order, so their position in this block changes nothing.
        mApiMap.put(GOODS_RECOMMEND_FLOW, URL_DRAVOZA_VIP_HEADER + GOODS_RECOMMEND_FLOW);
        mApiMap.put(GOODS_HOME_EXTRA_DATA, URL_DRAVOZA_VIP_HEADER + GOODS_HOME_EXTRA_DATA);
        mApiMap.put(GOODS_RECEIVE_COUPON, URL_DRAVOZA_VIP_HEADER + GOODS_RECEIVE_COUPON);
        mApiMap.put(GOODS_NEW_LIST, URL_DRAVOZA_VIP_HEADER + GOODS_NEW_LIST);
        mApiMap.put(COMMON_BUBBLE, URL_DRAVOZA_VIP_HEADER + COMMON_BUBBLE);
        mApiMap.put(SUBJECT_NEWLIST, URL_DRAVOZA_VIP_HEADER + SUBJECT_NEWLIST);
        mApiMap.put(SUBJECT_BURSTINGLIST, URL_DRAVOZA_VIP_HEADER + SUBJECT_BURSTINGLIST);
        mApiMap.put(FAV_RECOMMEND_LIST, URL_DRAVOZA_VIP_HEADER + FAV_RECOMMEND_LIST);
        mApiMap.put(GOODS_LIST, URL_DRAVOZA_VIP_HEADER + GOODS_LIST);
        mApiMap.put(GOODS_NEWHOT, URL_DRAVOZA_VIP_HEADER + GOODS_NEWHOT);
        mApiMap.put(GOODSCATEGORY_LIST, URL_DRAVOZA_VIP_HEADER + GOODSCATEGORY_LIST);
        mApiMap.put(BANNER_LIST, URL_DRAVOZA_VIP_HEADER + BANNER_LIST);
        mApiMap.put(GOODS_DETAIL, URL_DRAVOZA_VIP_HEADER + GOODS_DETAIL);
        mApiMap.put(GOODS_SKU, URL_DRAVOZA_VIP_HEADER + GOODS_SKU);
        mApiMap.put(CATEGORY_LIST, URL_DRAVOZA_VIP_HEADER + CATEGORY_LIST);
        mApiMap.put(CATEGORY_CATELIST, URL_DRAVOZA_VIP_HEADER + CATEGORY_CATELIST);
        mApiMap.put(SUBJECT_LISTS, URL_DRAVOZA_VIP_HEADER + SUBJECT_LISTS);
        mApiMap.put(GOODS_SEARCH, URL_DRAVOZA_VIP_HEADER + GOODS_SEARCH);
        mApiMap.put(COMMON_SEARCH_KEYWORDS, URL_DRAVOZA_VIP_HEADER + COMMON_SEARCH_KEYWORDS);
        mApiMap.put(FANS_FANS_FILTER, URL_DRAVOZA_VIP_HEADER + FANS_FANS_FILTER);
        mApiMap.put(GOODSCOMMENT_GOODS_DETAIL_LIST, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_GOODS_DETAIL_LIST);
        mApiMap.put(GOODSCOMMENT_PRAISE, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_PRAISE);
        mApiMap.put(GOODSCOMMENT_DEL, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_DEL);
        mApiMap.put(GOODSCOMMENT_ADD, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_ADD);
        mApiMap.put(GOODSCOMMENT_SELF_LISTD, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_SELF_LISTD);
        mApiMap.put(MATERIAL_INDEX, URL_DRAVOZA_VIP_HEADER + MATERIAL_INDEX);
        mApiMap.put(MATERIAL_UPDATE_NUM, URL_DRAVOZA_VIP_HEADER + MATERIAL_UPDATE_NUM);
        mApiMap.put(BURSTING_DETAIL, URL_DRAVOZA_VIP_HEADER + BURSTING_DETAIL);
        mApiMap.put(GOODS_EXTRA_ACTUAL_DATA, URL_DRAVOZA_VIP_HEADER + GOODS_EXTRA_ACTUAL_DATA);
        // Bank card and cash-out paths go into mApiMap, so they resolve to the API host.
        mApiMap.put(BANKCARD_ADD, URL_DRAVOZA_VIP_HEADER + BANKCARD_ADD);
        mApiMap.put(BANKCARD_UPDATE, URL_DRAVOZA_VIP_HEADER + BANKCARD_UPDATE);
        mApiMap.put(BANKCARD_SELECTDEFAULT, URL_DRAVOZA_VIP_HEADER + BANKCARD_SELECTDEFAULT);
        mApiMap.put(BANKCARD_BANKLIST, URL_DRAVOZA_VIP_HEADER + BANKCARD_BANKLIST);
        mApiMap.put(CASHOUT_MY, URL_DRAVOZA_VIP_HEADER + CASHOUT_MY);
        mApiMap.put(CASHOUT_CHECK, URL_DRAVOZA_VIP_HEADER + CASHOUT_CHECK);
        mApiMap.put(CASHOUT_SAVE, URL_DRAVOZA_VIP_HEADER + CASHOUT_SAVE);
        mApiMap.put(CASHOUT_INFO, URL_DRAVOZA_VIP_HEADER + CASHOUT_INFO);
        mApiMap.put(MYCOUPON_LISTS, URL_DRAVOZA_VIP_HEADER + MYCOUPON_LISTS);
        mApiMap.put(MYCOUPON_SHARECHECK, URL_DRAVOZA_VIP_HEADER + MYCOUPON_SHARECHECK);
        mApiMap.put(SHARECOUPON_DETAIL, URL_DRAVOZA_VIP_HEADER + SHARECOUPON_DETAIL);
        mApiMap.put(FANS_COUPON_INFO, URL_DRAVOZA_VIP_HEADER + FANS_COUPON_INFO);
        mApiMap.put(SETTLE_COUPON, URL_DRAVOZA_VIP_HEADER + SETTLE_COUPON);
        mApiMap.put(MYCOUPON_SHARE_LIST, URL_DRAVOZA_VIP_HEADER + MYCOUPON_SHARE_LIST);
        // Refund paths from both the "refundapply/" and "refund/" prefixes are registered here.
        // CONSTANT_EXPRESS_COMPAMY is declared separately, but it is also a "refund/" path
        // ("refund/expresscompamy").
        mApiMap.put(REFUND_APPLY_TYPE, URL_DRAVOZA_VIP_HEADER + REFUND_APPLY_TYPE);
        mApiMap.put(REFUNDAPPLY_INFO, URL_DRAVOZA_VIP_HEADER + REFUNDAPPLY_INFO);
        mApiMap.put(REFUND_APPLY_REASON, URL_DRAVOZA_VIP_HEADER + REFUND_APPLY_REASON);
        mApiMap.put(REFUND_APPLY_URL_NEW, URL_DRAVOZA_VIP_HEADER + REFUND_APPLY_URL_NEW);
        mApiMap.put(UPLOAD_IMAGE, URL_DRAVOZA_VIP_HEADER + UPLOAD_IMAGE);
        mApiMap.put(REFUND_INFO_URL, URL_DRAVOZA_VIP_HEADER + REFUND_INFO_URL);
        mApiMap.put(REFUND_CANCEL_URL, URL_DRAVOZA_VIP_HEADER + REFUND_CANCEL_URL);
        mApiMap.put(REFUND_REMIND_SELLER_URL, URL_DRAVOZA_VIP_HEADER + REFUND_REMIND_SELLER_URL);
        mApiMap.put(REFUND_DELIVERY, URL_DRAVOZA_VIP_HEADER + REFUND_DELIVERY);
        mApiMap.put(REFUND_CONSULT_URL, URL_DRAVOZA_VIP_HEADER + REFUND_CONSULT_URL);
        mApiMap.put(REFUND_LOTTER_INFO_URL, URL_DRAVOZA_VIP_HEADER + REFUND_LOTTER_INFO_URL);
        mApiMap.put(REFUND_SAVE_APPLY, URL_DRAVOZA_VIP_HEADER + REFUND_SAVE_APPLY);
        mApiMap.put(CONSTANT_EXPRESS_COMPAMY, URL_DRAVOZA_VIP_HEADER + CONSTANT_EXPRESS_COMPAMY);
        mApiMap.put(REFUND_SALESBACK, URL_DRAVOZA_VIP_HEADER + REFUND_SALESBACK);
        mApiMap.put(REFUNDAPPLY_LISTS, URL_DRAVOZA_VIP_HEADER + REFUNDAPPLY_LISTS);
        mApiMap.put(REFUNDAPPLY_REFDETAIL, URL_DRAVOZA_VIP_HEADER + REFUNDAPPLY_REFDETAIL);
        mApiMap.put(FAVORITE_GOODS_LIST_ID, URL_DRAVOZA_VIP_HEADER + FAVORITE_GOODS_LIST_ID);
        mApiMap.put(FAVORITE_ADD, URL_DRAVOZA_VIP_HEADER + FAVORITE_ADD);
        mApiMap.put(FAV_RECOMMEND, URL_DRAVOZA_VIP_HEADER + FAV_RECOMMEND);
        mApiMap.put(FAVORITE_CANCEL, URL_DRAVOZA_VIP_HEADER + FAVORITE_CANCEL);
        mApiMap.put(FAVORITE_FAV_LIST, URL_DRAVOZA_VIP_HEADER + FAVORITE_FAV_LIST);
        mApiMap.put(GOODS_VIP, URL_DRAVOZA_VIP_HEADER + GOODS_VIP);
        mApiMap.put(DISTRIBUTION_GET_INVITER, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_GET_INVITER);
        mApiMap.put(INCOME_COLLECT, URL_DRAVOZA_VIP_HEADER + INCOME_COLLECT);
        mApiMap.put(INCOME_DETAILS, URL_DRAVOZA_VIP_HEADER + INCOME_DETAILS);
        mApiMap.put(FANS_FANS_LIST, URL_DRAVOZA_VIP_HEADER + FANS_FANS_LIST);
        mApiMap.put(TUTOR_LIST, URL_DRAVOZA_VIP_HEADER + TUTOR_LIST);
        mApiMap.put(TUTOR_DETAIL, URL_DRAVOZA_VIP_HEADER + TUTOR_DETAIL);
        mApiMap.put(MESSAGE_NOTICE_LIST, URL_DRAVOZA_VIP_HEADER + MESSAGE_NOTICE_LIST);
        mApiMap.put(FANS_OPEN_VIP, URL_DRAVOZA_VIP_HEADER + FANS_OPEN_VIP);
        mApiMap.put(DISTRIBUTION_INDEX, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_INDEX);
        mApiMap.put(INCOME_MONEY_LIST, URL_DRAVOZA_VIP_HEADER + INCOME_MONEY_LIST);
        mApiMap.put(MEMBER_QRCODE, URL_DRAVOZA_VIP_HEADER + MEMBER_QRCODE);
        mApiMap.put(INCOME_ACCOUNT_LIST, URL_DRAVOZA_VIP_HEADER + INCOME_ACCOUNT_LIST);
        mApiMap.put(INCOME_INCOME_ORDER, URL_DRAVOZA_VIP_HEADER + INCOME_INCOME_ORDER);
        mApiMap.put(ORDER_GOD_DETAIL, URL_DRAVOZA_VIP_HEADER + ORDER_GOD_DETAIL);
        mApiMap.put(INCOME_SELF_ORDER, URL_DRAVOZA_VIP_HEADER + INCOME_SELF_ORDER);
        mApiMap.put(VIP_INVITE_LIST, URL_DRAVOZA_VIP_HEADER + VIP_INVITE_LIST);
        mApiMap.put(FANS_CONTRIBUTE, URL_DRAVOZA_VIP_HEADER + FANS_CONTRIBUTE);
        mApiMap.put(VIP_GETCERT, URL_DRAVOZA_VIP_HEADER + VIP_GETCERT);
        mApiMap.put(VIP_SAVECERT, URL_DRAVOZA_VIP_HEADER + VIP_SAVECERT);
        mApiMap.put(VIP_AGREEMENT, URL_DRAVOZA_VIP_HEADER + VIP_AGREEMENT);
        mApiMap.put(FANS_RECOMMEND_LIST, URL_DRAVOZA_VIP_HEADER + FANS_RECOMMEND_LIST);
        mApiMap.put(GOODSCOMMENT_ORDER, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_ORDER);
        mApiMap.put(GOODSCOMMENT_DETAIL, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_DETAIL);
        mApiMap.put(DISTRIBUTION_MYVIPDETAIL, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_MYVIPDETAIL);
        mApiMap.put(SETTING_INIT, URL_DRAVOZA_VIP_HEADER + SETTING_INIT);
        mApiMap.put(SETTING_APPINIT, URL_DRAVOZA_VIP_HEADER + SETTING_APPINIT);
        mApiMap.put(SETTING_VERCHECK, URL_DRAVOZA_VIP_HEADER + SETTING_VERCHECK);
        mApiMap.put(ADS_LIST, URL_DRAVOZA_VIP_HEADER + ADS_LIST);
        mApiMap.put(ADS_INFO, URL_DRAVOZA_VIP_HEADER + ADS_INFO);
        // Login and verification-code paths. Like every API entry, each value is the VIP header
        // followed by the same path string used as its key.
        mApiMap.put(Oauth_Login_Check, URL_DRAVOZA_VIP_HEADER + Oauth_Login_Check);
        mApiMap.put(Oauth_Bind_Login, URL_DRAVOZA_VIP_HEADER + Oauth_Bind_Login);
        mApiMap.put(Oauth_Bind_Reg, URL_DRAVOZA_VIP_HEADER + Oauth_Bind_Reg);
        mApiMap.put(Message_Code_Send, URL_DRAVOZA_VIP_HEADER + Message_Code_Send);
        mApiMap.put(Message_Code_Check, URL_DRAVOZA_VIP_HEADER + Message_Code_Check);
        mApiMap.put(USER_QUICKLOGIN, URL_DRAVOZA_VIP_HEADER + USER_QUICKLOGIN);
        mApiMap.put(MEMBER_USERINFO, URL_DRAVOZA_VIP_HEADER + MEMBER_USERINFO);
        mApiMap.put(USER_LOGIN, URL_DRAVOZA_VIP_HEADER + USER_LOGIN);
        mApiMap.put(USER_STATISTCAL_INFO, URL_DRAVOZA_VIP_HEADER + USER_STATISTCAL_INFO);
        mApiMap.put(MEMBER_UPLOADWEIXINPIC, URL_DRAVOZA_VIP_HEADER + MEMBER_UPLOADWEIXINPIC);
        mApiMap.put(MEMBER_WEIXINPIC, URL_DRAVOZA_VIP_HEADER + MEMBER_WEIXINPIC);
        mApiMap.put(MEMBER_SERVICE, URL_DRAVOZA_VIP_HEADER + MEMBER_SERVICE);
        mApiMap.put(DISTRIBUTION_TEACHER, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_TEACHER);
        mApiMap.put(DISTRIBUTION_ADD_WX, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_ADD_WX);
        mApiMap.put(DISTRIBUTION_ADD_WX_TASK, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_ADD_WX_TASK);
        mApiMap.put(OAUTH_GETTOKEN, URL_DRAVOZA_VIP_HEADER + OAUTH_GETTOKEN);
        mApiMap.put(GOODS_GETSHARECODE, URL_DRAVOZA_VIP_HEADER + GOODS_GETSHARECODE);
        mApiMap.put(Address_Delete, URL_DRAVOZA_VIP_HEADER + Address_Delete);
        mApiMap.put(Address_List, URL_DRAVOZA_VIP_HEADER + Address_List);
        mApiMap.put(Address_Update, URL_DRAVOZA_VIP_HEADER + Address_Update);
        mApiMap.put(Address_Check, URL_DRAVOZA_VIP_HEADER + Address_Check);
        mApiMap.put(Address_Create, URL_DRAVOZA_VIP_HEADER + Address_Create);
        mApiMap.put(SETTLE_RESULT, URL_DRAVOZA_VIP_HEADER + SETTLE_RESULT);
        mApiMap.put(SETTLE_ORDERPAY, URL_DRAVOZA_VIP_HEADER + SETTLE_ORDERPAY);
        mApiMap.put(SETTLE_INFO, URL_DRAVOZA_VIP_HEADER + SETTLE_INFO);
        mApiMap.put(SETTLE_DELLIMITGOODS, URL_DRAVOZA_VIP_HEADER + SETTLE_DELLIMITGOODS);
        // Checkout, payment and order paths. Order_Create and CART_CHECK land under "settle/"
        // because their strings say so.
        mApiMap.put(Order_Create, URL_DRAVOZA_VIP_HEADER + Order_Create);
        mApiMap.put(PAY_CALL, URL_DRAVOZA_VIP_HEADER + PAY_CALL);
        mApiMap.put(CART_CHECK, URL_DRAVOZA_VIP_HEADER + CART_CHECK);
        mApiMap.put(CERT_SAVE, URL_DRAVOZA_VIP_HEADER + CERT_SAVE);
        mApiMap.put(ORDER3_DELIVERY_URL, URL_DRAVOZA_VIP_HEADER + ORDER3_DELIVERY_URL);
        mApiMap.put(ORDER_MULTEXPRESS, URL_DRAVOZA_VIP_HEADER + ORDER_MULTEXPRESS);
        mApiMap.put(ORDER_URGEDELIVER, URL_DRAVOZA_VIP_HEADER + ORDER_URGEDELIVER);
        mApiMap.put(ORDER_CANCEL, URL_DRAVOZA_VIP_HEADER + ORDER_CANCEL);
        mApiMap.put(ORDER_CONFIRM, URL_DRAVOZA_VIP_HEADER + ORDER_CONFIRM);
        mApiMap.put(ORDER_DELETE, URL_DRAVOZA_VIP_HEADER + ORDER_DELETE);
        mApiMap.put(ORDER_DETAIL, URL_DRAVOZA_VIP_HEADER + ORDER_DETAIL);
        mApiMap.put(ORDER_LISTS, URL_DRAVOZA_VIP_HEADER + ORDER_LISTS);
        mApiMap.put(CAN_CANCEL_ORDERLIST, URL_DRAVOZA_VIP_HEADER + CAN_CANCEL_ORDERLIST);
        mApiMap.put(ORDER_REMINDDELIVERY, URL_DRAVOZA_VIP_HEADER + ORDER_REMINDDELIVERY);
        mApiMap.put(ORDER_SAVEADDRESS, URL_DRAVOZA_VIP_HEADER + ORDER_SAVEADDRESS);
        mApiMap.put(ADS_ORDERLIST, URL_DRAVOZA_VIP_HEADER + ADS_ORDERLIST);
        mApiMap.put(WALLET_PAYPASSWORD, URL_DRAVOZA_VIP_HEADER + WALLET_PAYPASSWORD);
        mApiMap.put(WALLET_PAYSENDPASSWORD, URL_DRAVOZA_VIP_HEADER + WALLET_PAYSENDPASSWORD);
        mApiMap.put(WALLET_INFO, URL_DRAVOZA_VIP_HEADER + WALLET_INFO);
        mApiMap.put(WALLET_DETAILS, URL_DRAVOZA_VIP_HEADER + WALLET_DETAILS);
        // CART_LISTS was already put at the top of this block. HashMap.put replaces the value for
        // an existing key, and both puts compute the same string, so the map still holds one
        // CART_LISTS entry with an unchanged URL.
        mApiMap.put(CART_LISTS, URL_DRAVOZA_VIP_HEADER + CART_LISTS);
        mApiMap.put(MEMBER_FEEDBACK, URL_DRAVOZA_VIP_HEADER + MEMBER_FEEDBACK);
        mApiMap.put(MEMBER_FEEDBACKTYPE, URL_DRAVOZA_VIP_HEADER + MEMBER_FEEDBACKTYPE);
        mApiMap.put(MEMBER_FEEDBACK_LIST, URL_DRAVOZA_VIP_HEADER + MEMBER_FEEDBACK_LIST);
        mApiMap.put(MEMBER_FEEDBACK_DETAIL, URL_DRAVOZA_VIP_HEADER + MEMBER_FEEDBACK_DETAIL);
        mApiMap.put(FANS_MY_WATCH, URL_DRAVOZA_VIP_HEADER + FANS_MY_WATCH);
        mApiMap.put(FANS_VIP_WATCH, URL_DRAVOZA_VIP_HEADER + FANS_VIP_WATCH);
        mApiMap.put(COUPON_GETNEWERCOUPON, URL_DRAVOZA_VIP_HEADER + COUPON_GETNEWERCOUPON);
        mApiMap.put(MEMBER_CHECKWEIXIN, URL_DRAVOZA_VIP_HEADER + MEMBER_CHECKWEIXIN);
        mApiMap.put(MEMBER_UPDATEMOBILE, URL_DRAVOZA_VIP_HEADER + MEMBER_UPDATEMOBILE);
        mApiMap.put(SIGN_INFO, URL_DRAVOZA_VIP_HEADER + SIGN_INFO);
        mApiMap.put(SIGN_DOING, URL_DRAVOZA_VIP_HEADER + SIGN_DOING);
        // Last mApiMap entry. A new API path needs its own put somewhere in this block, or getURL
        // returns "" for it.
        mApiMap.put(SIGN_OPENREMIND, URL_DRAVOZA_VIP_HEADER + SIGN_OPENREMIND);

        //IM
        mIMMap.put(CHAT_INDEX, URL_DRAVOZA_IM_HEADER + CHAT_INDEX);
        mIMMap.put(CHAT_LOADHISMSGS, URL_DRAVOZA_IM_HEADER + CHAT_LOADHISMSGS);
        mIMMap.put(API_GETORDER, URL_DRAVOZA_IM_HEADER + API_GETORDER);

    }

    public static String getURL(String mUrl) {
        // The null check turns a miss in mIMMap into "". That empty string is what lets the
        // isEmpty test below decide whether to fall back to the API map.
        String env = mIMMap.get(mUrl) == null ? "" : mIMMap.get(mUrl);
        // TextUtils.isEmpty is true for both null and zero length, so it catches the "" produced
        // by a miss. Every stored value begins with a non-empty base URL, so an IM hit is never
        // empty and never falls through.
        if ( TextUtils.isEmpty(env) ) {
            // This falls back to the API map, and a miss here also becomes "". An unregistered
            // path therefore ends as an empty string. So does a null argument, because HashMap
            // accepts a null key in get and simply finds no entry.
            env = mApiMap.get(mUrl) == null ? "" : mApiMap.get(mUrl);
        }
        // The result is either a full URL starting with one of the two base constants, or "". No
        // query parameters, encoding or trimming are applied here.
        return env;
    }

}
