/*
 * Builds two static collections of Activity class names once, when the class is initialized, and
 * passes both to DravozaController when init() is called. The static block fills type2Class, which
 * maps decimal string keys to the class-name constants, and activityOnLogin, a plain list of those
 * same constants. Every map entry and list entry reuses one of the public constants rather than a
 * literal, so editing a constant changes every place it is registered. init() only hands over the
 * references; how they are used is decided in DravozaController.
 */
package net.dravoza.app.common.controller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Routing table that maps numeric type keys to Activity class names. It also holds a second list
 * of class names, and both collections are handed to DravozaController in init().
 */
public class ControllerConstant {
    /**
     * Each value is a package-qualified class name held as a compile-time String constant, so code
     * elsewhere that reads one gets the value inlined and does not trigger this class's
     * initialization; reading these constants alone never fills the map or list.
     */
    public static final String IMActivity = "net.dravoza.app.im.gui.IMActivity";//私信消息
    public static final String AccountFreezeAlertActivity = "net.dravoza.app.login.gui.AccountFreezeAlertActivity";//冻结警告
    public static final String WebViewActivity = "net.dravoza.app.webview.gui.WebViewActivity";//加载指定的html
    public static final String OtherWebviewActivity = "net.dravoza.app.webview.gui.OtherWebviewActivity";//第3方url
    public static final String DispatchLoginActivity = "net.dravoza.app.login.gui.DispatchLoginActivity";//登陆
    public static final String LoginActivity = "net.dravoza.app.login.gui.LoginActivity";//登录
    /**
     * This is the only value outside the net.dravoza.app package tree, and it is still registered
     * under type "3".
     */
    public static final String PhotoSelectDialogActivity = "com.base.ib.imagepicker.gui.PhotoSelectDialogActivity";//相册
    public static final String MainActivity = "net.dravoza.app.mainTab.gui.MainActivity";//首页
    public static final String GoodsDetailActivity = "net.dravoza.app.goodDetail.gui.GoodsDetailActivity";//商品详情
    public static final String DetailGalleryActivity = "net.dravoza.app.goodDetail.gui.DetailGalleryActivity";//商品详情图集
    public static final String OrderListActivity = "net.dravoza.app.order.gui.OrderListActivity";//订单列表
    public static final String AftersalesListActivity = "net.dravoza.app.aftersales.gui.AftersalesListActivity";//售后列表
    public static final String OrderDetailActivity = "net.dravoza.app.order.gui.OrderDetailActivity";//订单详情
    public static final String AftersalesRefundInfoActivity = "net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity";//售后详情
    public static final String IncomeActivity = "net.dravoza.app.vip.gui.IncomeActivity";//收益
    public static final String IncomeDetailActivity = "net.dravoza.app.vip.gui.IncomeDetailActivity";//收益说明
    public static final String FansListActivity = "net.dravoza.app.vip.gui.FansListActivity";//粉丝订单
    public static final String VipDetailActivity = "net.dravoza.app.vip.gui.VipDetailActivity";//会员详情
    public static final String FavorActivity = "net.dravoza.app.favorites.gui.FavorActivity";//我的收藏
    public static final String WithdrawalsActivity = "net.dravoza.app.cash.gui.WithdrawalsActivity";//提现
    public static final String WeiXinCardActivity = "net.dravoza.app.personalcenter.gui.WeiXinCardActivity";//微信号
    public static final String CouponActivity = "net.dravoza.app.coupon.gui.CouponActivity";//优惠券
    public static final String ShopperVipFansListActivity = "net.dravoza.app.vip.gui.ShopperVipFansListActivity";//商家粉丝订单
    public static final String GetInviterActivity = "net.dravoza.app.vip.gui.GetInviterActivity";//授权码
    public static final String HGShareActivity = "net.dravoza.app.share.gui.HGShareActivity";//分享
    public static final String CategoryListActivity = "net.dravoza.app.category.gui.CategoryListActivity";//首页分类
    public static final String BaseGoodsListActivity = "net.dravoza.app.baseGoodsList.gui.BaseGoodsListActivity";//基础商品列表
    /**
     * The constant's name and the class named in its value differ: the value ends in
     * AddressListActivity, and the map and list store the value, so that is the string a lookup
     * yields.
     */
    public static final String UserAddressListActivity = "net.dravoza.app.address.gui.AddressListActivity";//用户地址列表
    public static final String ContactServiceActivity = "net.dravoza.app.personalcenter.gui.ContactServiceActivity";//联系客服
    public static final String SearchActivity = "net.dravoza.app.search.gui.SearchActivity";//搜索页
    public static final String CreditedActivity = "net.dravoza.app.vipTap.gui.CreditedActivity";//主播信用
    public static final String MemberServerActivity = "net.dravoza.app.vipTap.gui.MemberServerActivity";//充值码
    public static final String QrCodeActivity = "net.dravoza.app.vipTap.gui.QrCodeActivity";//二维码
    public static final String WithdrawalsInfoActivity = "net.dravoza.app.cash.gui.WithdrawalsInfoActivity";//提现详情
    public static final String BankCardActivity = "net.dravoza.app.cash.gui.BankCardActivity";//银行卡
    public static final String NewVIPFansActivity = "net.dravoza.app.vipTap.gui.NewVIPFansActivity";//会员粉丝
    public static final String ShareIncomeListActivity = "net.dravoza.app.vipTap.gui.ShareIncomeListActivity";//分享收益
    public static final String InviterRecordListActivity = "net.dravoza.app.vipTap.gui.InviterRecordListActivity";//召集人记录
    public static final String NewVipIncomeOrderActivity = "net.dravoza.app.vip_1700.gui.NewVipIncomeOrderActivity";//收益订单
    public static final String VipIdentityAuthActivity = "net.dravoza.app.vipTap.gui.VipIdentityAuthActivity";//实名认证
    public static final String FansOrderDetailActivity = "net.dravoza.app.vip_1700.gui.FansOrderDetailActivity";//粉丝订单详情
    public static final String WithdrawalsListActivity = "net.dravoza.app.cash.gui.WithdrawalsListActivity";//提现记录
    public static final String BankCardAddConfirmActivity = "net.dravoza.app.cash.gui.BankCardAddConfirmActivity";//提现信息
    public static final String MessageActivity = "net.dravoza.app.message.gui.MessageActivity";//系统消息
    public static final String MyCommentActivity = "net.dravoza.app.comment.gui.MyCommentActivity";//我的评论
    public static final String OrderConfirmActivity = "net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity";//订单确认页面
    public static final String ShoppingCartActivity = "net.dravoza.app.shoppingcart.gui.ShoppingCartActivity";//购物车
    public static final String FeedbackActivity = "net.dravoza.app.personalcenter.gui.FeedbackActivity";//反馈
    public static final String GoodsListChannelActivity = "net.dravoza.app.goodlist.gui.GoodsListChannelActivity";//第一100类型频道商品列表
    public static final String TabGoodsListActivity = "net.dravoza.app.goodlist.gui.TabGoodsListActivity";//testab商品列表
    public static final String ShareOrderActivity = "net.dravoza.app.vipTap.gui.ShareOrderActivity";//通用订单
    public static final String BankListActivtiy = "net.dravoza.app.cash.gui.BankListActivtiy";//银行卡列表
    public static final String SubjectGoodsListActivity = "net.dravoza.app.goodlist.gui.SubjectGoodsListActivity";//专题商品列表
    public static final String PaymentResultActivity = "net.dravoza.app.pay.gui.PaymentResultActivity";//支付结果
    public static final String SentCommentActivity = "net.dravoza.app.comment.gui.SentCommentActivity";//晒单列表
    public static final String OrderSentCommentActivity = "net.dravoza.app.comment.gui.OrderSentCommentActivity";//订单晒单
    public static final String CommentDetailActivity = "net.dravoza.app.comment.gui.CommentDetailActivity";//评论详情
    public static final String VipAuthAgreementActivity = "net.dravoza.app.vipTap.gui.VipAuthAgreementActivity";//入会协议
    public static final String SignActvity = "net.dravoza.app.sign.gui.SignActvity";//每日签到
    public static final String AgreementPolicyActiviy = "net.dravoza.app.personalcenter.gui.AgreementPolicyActiviy";
    public static final String VipTeacherActivity = "net.dravoza.app.vipTap.gui.VipTeacherActivity";//创业导师
    public static final String AddOfficialWeChatActivity = "net.dravoza.app.vipTap.gui.AddOfficialWeChatActivity";//添加官方微信
    public static final String VIPAuthenticationActivity = "net.dravoza.app.personalcenter.gui.VIPAuthenticationActivity";//会员认证
    public static final String VerifyWXActivity = "net.dravoza.app.personalcenter.gui.VerifyWXActivity";
    public static final String HTGoodsListActvity = "net.dravoza.app.shoppingcart.gui.HTGoodsListActvity";//HT商品购物车
    public static final String AftersalesRefundActivity = "net.dravoza.app.aftersales.gui.AftersalesRefundActivity";//提交售后失败
    public static final String TutorDetailActivity = "net.dravoza.app.vipTap.gui.TutorDetailActivity";//创业导师
    public static final String OfficTutorDetailActivity = "net.dravoza.app.vipTap.gui.OfficTutorDetailActivity";//官方创业导师
    public static final String ComplainDetailActivity = "net.dravoza.app.personalcenter.gui.ComplainDetailActivity";//投诉详情
    public static final String TransWebviewActivity = "net.dravoza.app.webview.gui.TransWebviewActivity";//第3方webview调用
    public static final String DailyBurstActivity = "net.dravoza.app.activity.ui.DailyBurstActivity";//每日爆款
    public static final String MiniProgramTransferActivity = "net.dravoza.app.wechat.MiniProgramTransferActivity";//微信小程序Activity

    /**
     * Keys are decimal strings, not integers, so a caller must look up "6", not 6 or "06". The 64
     * keys run from "1" to "69" with "11", "22", "25", "28" and "30" absent, and HashMap.get
     * returns null for any absent key. This declaration must stay above the static block, because
     * Java runs static initializers in source order; placed below it, this new HashMap would
     * replace the filled one.
     */
    private static HashMap<String, String> type2Class = new HashMap<>();
    /**
     * Null until the static block assigns it. Class initialization completes before init() can
     * run, so init() always passes the filled list. It holds 42 names with no repeats; an
     * ArrayList would keep a second copy if a name were added twice.
     */
    private static ArrayList<String> activityOnLogin;

    /**
     * Passes the two collections themselves, so DravozaController receives the same objects this
     * class holds, and a second call passes those same objects again. If nothing else has
     * initialized the class, this first call triggers the static block before the hand-off runs.
     */
    public static void init() {
        DravozaController.init(type2Class, activityOnLogin);
    }

    static {
        // Each put uses a distinct key, and HashMap.put would silently replace an earlier class
        // name if a key repeated. For example, key "6" resolves to
        // net.dravoza.app.goodDetail.gui.GoodsDetailActivity.
        type2Class.put("1", WebViewActivity);
        type2Class.put("2", DispatchLoginActivity);
        type2Class.put("3", PhotoSelectDialogActivity);
        type2Class.put("4", MainActivity);
        type2Class.put("5", ShoppingCartActivity);
        type2Class.put("6", GoodsDetailActivity);//商品详情
        type2Class.put("7", OrderListActivity);//订单列表
        type2Class.put("8", AftersalesListActivity);//售后列表
        type2Class.put("9", OrderDetailActivity);//订单详情
        type2Class.put("10", AftersalesRefundInfoActivity);
        type2Class.put("12", IncomeActivity);
        type2Class.put("13", IncomeDetailActivity);
        type2Class.put("14", FansListActivity);
        type2Class.put("15", FavorActivity);
        type2Class.put("16", WithdrawalsActivity);
        type2Class.put("17", WeiXinCardActivity);
        type2Class.put("18", CouponActivity);
        type2Class.put("19", ShopperVipFansListActivity);
        type2Class.put("20", GetInviterActivity);
        type2Class.put("21", HGShareActivity);
        type2Class.put("23", CategoryListActivity);
        type2Class.put("24", BaseGoodsListActivity);
        type2Class.put("26", UserAddressListActivity);
        type2Class.put("27", ContactServiceActivity);
        type2Class.put("29", CreditedActivity);
        type2Class.put("31", MemberServerActivity);
        type2Class.put("32", QrCodeActivity);
        type2Class.put("33", WithdrawalsInfoActivity);
        type2Class.put("34", NewVIPFansActivity);
        type2Class.put("35", ShareIncomeListActivity);
        type2Class.put("36", InviterRecordListActivity);
        type2Class.put("37", NewVipIncomeOrderActivity);
        type2Class.put("38", VipIdentityAuthActivity);
        type2Class.put("39", SearchActivity);
        type2Class.put("40", FansOrderDetailActivity);
        type2Class.put("41", BankCardAddConfirmActivity);
        type2Class.put("42", WithdrawalsListActivity);
        // Keys "1", "43" and "66" each map to a different class in the webview.gui package, so the
        // key a caller sends decides which of the three is named.
        type2Class.put("43", OtherWebviewActivity);
        type2Class.put("44", MessageActivity);
        type2Class.put("45", MyCommentActivity);
        type2Class.put("46", OrderConfirmActivity);
        type2Class.put("47", FeedbackActivity);
        type2Class.put("48", GoodsListChannelActivity);
        type2Class.put("49", ShareOrderActivity);
        type2Class.put("50", SubjectGoodsListActivity);
        type2Class.put("51", IMActivity);
        type2Class.put("52", PaymentResultActivity);
        type2Class.put("53", SentCommentActivity);
        type2Class.put("54", OrderSentCommentActivity);
        type2Class.put("55", CommentDetailActivity);
        type2Class.put("56", VipAuthAgreementActivity);
        type2Class.put("57", SignActvity);
        type2Class.put("58", VipTeacherActivity);
        type2Class.put("59", AddOfficialWeChatActivity);
        type2Class.put("60", VIPAuthenticationActivity);
        type2Class.put("61", HTGoodsListActvity);
        type2Class.put("62", AftersalesRefundActivity);
        type2Class.put("63", TutorDetailActivity);
        type2Class.put("64", OfficTutorDetailActivity);
        type2Class.put("65", ComplainDetailActivity);
        type2Class.put("66", TransWebviewActivity);
        type2Class.put("67", DailyBurstActivity);
        // Key "68" is registered after "67" even though TabGoodsListActivity is declared among the
        // earlier constants. The order of puts has no effect on lookups, since HashMap keeps no
        // insertion order.
        type2Class.put("68", TabGoodsListActivity);
        type2Class.put("69", MiniProgramTransferActivity);

        // The list is built independently of the map. BankCardActivity, BankListActivtiy,
        // VerifyWXActivity and VipDetailActivity appear here but have no key in type2Class, and
        // many keyed names such as MainActivity are not listed. Membership in one collection
        // therefore says nothing about the other.
        activityOnLogin = new ArrayList<>();
        activityOnLogin.add(ShoppingCartActivity);
        activityOnLogin.add(IncomeActivity);
        activityOnLogin.add(IncomeDetailActivity);
        activityOnLogin.add(FansListActivity);
        activityOnLogin.add(FavorActivity);
        activityOnLogin.add(WithdrawalsActivity);
        activityOnLogin.add(WeiXinCardActivity);
        activityOnLogin.add(UserAddressListActivity);
        activityOnLogin.add(BankCardActivity);
        activityOnLogin.add(BankListActivtiy);
        activityOnLogin.add(CouponActivity);
        activityOnLogin.add(ShopperVipFansListActivity);
        activityOnLogin.add(CreditedActivity);
        activityOnLogin.add(NewVIPFansActivity);
        activityOnLogin.add(NewVipIncomeOrderActivity);
        activityOnLogin.add(WithdrawalsInfoActivity);
        activityOnLogin.add(ShareIncomeListActivity);
        activityOnLogin.add(ShareOrderActivity);
        activityOnLogin.add(InviterRecordListActivity);
        activityOnLogin.add(FansOrderDetailActivity);
        activityOnLogin.add(BankCardAddConfirmActivity);
        activityOnLogin.add(WithdrawalsListActivity);
        activityOnLogin.add(MessageActivity);
        activityOnLogin.add(MyCommentActivity);
        activityOnLogin.add(OrderConfirmActivity);
        activityOnLogin.add(OrderListActivity);
        activityOnLogin.add(OrderDetailActivity);
        activityOnLogin.add(AftersalesRefundInfoActivity);
        activityOnLogin.add(AftersalesListActivity);
        activityOnLogin.add(IMActivity);
        activityOnLogin.add(VerifyWXActivity);
        activityOnLogin.add(PaymentResultActivity);
        activityOnLogin.add(SentCommentActivity);
        activityOnLogin.add(OrderSentCommentActivity);
        activityOnLogin.add(VipDetailActivity);
        activityOnLogin.add(SignActvity);
        activityOnLogin.add(VipTeacherActivity);
        activityOnLogin.add(AddOfficialWeChatActivity);
        activityOnLogin.add(VIPAuthenticationActivity);
        activityOnLogin.add(ComplainDetailActivity);
        activityOnLogin.add(TutorDetailActivity);
        // TutorDetailActivity and OfficTutorDetailActivity also hold keys "63" and "64", so both
        // names reach DravozaController through the map and the list alike.
        activityOnLogin.add(OfficTutorDetailActivity);
    }
}
