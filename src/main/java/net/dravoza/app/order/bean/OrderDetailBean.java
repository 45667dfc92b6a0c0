/*
 * Holds one order's detail as a tree of plain value objects. The root owns header info, status,
 * amounts, payment, contact, goods grouped by seller, action buttons, extra cancel and refund
 * data, shipping and a coupon banner. Each nested class pairs private or public fields with
 * getters and setters, and its no-argument constructor fills them with empty strings, zeroes or
 * new containers, so an unfilled tree can mostly be read without null checks. Getters return the
 * stored objects and lists themselves, so changes made through them alter the bean. Nothing here
 * computes or validates a value.
 */
package net.dravoza.app.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.pay.bean.MethodBean;

/**
 * Root of the tree. The constructor gives every reference field a fresh object, so two instances
 * share no children unless a setter hands the same object to both.
 */
public class OrderDetailBean {
    private InfoBean info;
    /**
     * Kept as text, like every money value in this file; nothing here parses it, so its format is
     * whatever the setter stored.
     */
    private String return_amount;
    private StatusBean status;
    private AmountBean money;
    private PayBean pay;
    private ContactBean contact;
    /**
     * One entry per seller group; each ShopGoodsBean carries its own list of GoodsBean lines,
     * giving two levels to walk when listing all goods.
     */
    private List<ShopGoodsBean> shop_goods;
    /**
     * Order-level action buttons; each GoodsBean holds a separate list of the same OperateBean
     * type for per-item actions.
     */
    private List<OperateBean> operate;
    private ExtraBean extra;
    private String tips_info;
    /**
     * Starts at 0 and is only stored and returned here; no time arithmetic against InfoBean's
     * leftTime or close_time happens in this class.
     */
    private long server_current_time;
    private String timeout_msg;
    private String aftersale_msg;//售后规则文案
    /**
     * Not assigned in the constructor, so it reads as the int default 0 until setIm_is is called.
     */
    private int im_is;//IM入口标识
    private ExpressBean express;
    private String contact_service_url;//服务引导链接
    private CouponBagBean coupon_bag;//优惠券背景图
    /**
     * Seeds every field except im_is with a value: strings become empty, the long becomes 0, and
     * each nested bean or list is newly built. For example, getShop_goods().size() returns 0 on a
     * bean that was never filled instead of throwing NullPointerException.
     */
    public OrderDetailBean() {
        this.tips_info = "";
        this.return_amount = "";
        this.info = new InfoBean();
        this.status = new StatusBean();
        this.money = new AmountBean();
        this.pay = new PayBean();
        this.contact = new ContactBean();
        this.shop_goods = new ArrayList<>();
        this.operate = new ArrayList<>();
        this.extra = new ExtraBean();
        this.server_current_time = 0;
        this.timeout_msg = "";
        this.aftersale_msg = "";
        this.express = new ExpressBean();
        this.contact_service_url = "";
        this.coupon_bag = new CouponBagBean();
    }

    public int getIm_is() {
        return im_is;
    }

    public void setIm_is(int im_is) {
        this.im_is = im_is;
    }

    public CouponBagBean getCoupon_bag() {
        return coupon_bag;
    }

    public void setCoupon_bag(CouponBagBean coupon_bag) {
        this.coupon_bag = coupon_bag;
    }

    public String getTips_info() {
        return tips_info;
    }

    public void setTips_info(String tips_info) {
        this.tips_info = tips_info;
    }

    public String getReturn_amount() {
        return return_amount;
    }

    public InfoBean getInfo() {
        return info;
    }

    public StatusBean getStatus() {
        return status;
    }

    public AmountBean getMoney() {
        return money;
    }

    public PayBean getPay() {
        return pay;
    }

    public ContactBean getContact() {
        return contact;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries through it changes this
     * bean.
     */
    public List<ShopGoodsBean> getShop_goods() {
        return shop_goods;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    public String getTimeout_msg() {
        return timeout_msg;
    }

    public String getAftersale_msg() {
        return aftersale_msg;
    }

    /**
     * Placed apart from its getter but works the same way: the argument is stored as given.
     */
    public void setReturn_amount(String return_amount) {
        this.return_amount = return_amount;
    }

    /**
     * Like every setter in this file, stores the argument with no null check, so passing null
     * replaces the non-null default and later getter calls return null.
     */
    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public void setMoney(AmountBean money) {
        this.money = money;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show through
     * getShop_goods.
     */
    public void setShop_goods(List<ShopGoodsBean> shop_goods) {
        this.shop_goods = shop_goods;
    }

    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public void setTimeout_msg(String timeout_msg) {
        this.timeout_msg = timeout_msg;
    }

    public void setAftersale_msg(String aftersale_msg) {
        this.aftersale_msg = aftersale_msg;
    }

    public ExpressBean getExpress() {
        return express;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }

    public String getContact_service_url() {
        return contact_service_url;
    }

    public void setContact_service_url(String contact_service_url) {
        this.contact_service_url = contact_service_url;
    }

    //订单基本信息
    public static class InfoBean {
        private String order_no;
        /**
         * Status values are plain ints that default to 0; this class defines no meaning for any
         * value.
         */
        private int order_status;
        private int pay_status;
        private String create_time;
        /**
         * leftTime and close_time are longs that default to 0; this class does not fix their unit,
         * so compare them with server_current_time only after checking how they are filled.
         */
        private long leftTime;
        private long close_time;
        private String original_order_no;
        private String express_company;

        /**
         * Setting the numbers to 0 matches the Java defaults; the real effect is replacing each
         * null string with an empty one.
         */
        public InfoBean() {
            this.order_no = "";
            this.order_status = 0;
            this.pay_status = 0;
            this.create_time = "";
            this.leftTime = 0;
            this.close_time = 0;
            this.original_order_no = "";
            this.express_company = "";
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getOrder_status() {
            return order_status;
        }

        public int getPay_status() {
            return pay_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public long getLeftTime() {
            return leftTime;
        }

        public long getClose_time() {
            return close_time;
        }

        public String getOriginal_order_no() {
            return original_order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setLeftTime(long leftTime) {
            this.leftTime = leftTime;
        }

        public void setClose_time(long close_time) {
            this.close_time = close_time;
        }

        public void setOriginal_order_no(String original_order_no) {
            this.original_order_no = original_order_no;
        }

        public String getExpress_company() {
            return express_company;
        }

        public void setExpress_company(String express_company) {
            this.express_company = express_company;
        }
    }
    //订单状态信息
    public static class StatusBean {
        private String msg;
        private String detail;
        /**
         * A string code, unlike InfoBean's int status fields, so comparing the two needs a
         * conversion.
         */
        private String code;
        private String content;
        private String remark;
        private String closed_reason;//关闭原因

        public StatusBean() {
            this.msg = "";
            this.detail = "";
            // Starts as "1" rather than empty, so an unfilled StatusBean never has a blank code,
            // and a check against "1" matches it.
            this.code = "1";
            this.content = "";
            this.remark = "";
            this.closed_reason = "";
        }

        public String getMsg() {
            return msg;
        }

        public String getDetail() {
            return detail;
        }

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getRemark() {
            return remark;
        }

        public String getClosed_reason() {
            return closed_reason;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setClosed_reason(String closed_reason) {
            this.closed_reason = closed_reason;
        }
    }
    //订单金额信息
    public static class AmountBean {
        /**
         * All amounts here are strings, so sums or comparisons need parsing by the caller; this
         * class does none.
         */
        private String pay_amount;//应付金额
        private String obligation_amount;//定金
        private String paid_amount;//已付金额
        private String wallet_amount;//钱包支付的部分
        private PayTips payTips;//支付提示
        private String totalTips;
        private String amount_txt;
        /**
         * Breakdown lines, each a MoneyDetail; empty rather than null until setDetail stores
         * something else.
         */
        private List<MoneyDetail> detail;

        public AmountBean() {
            this.pay_amount = "";
            this.wallet_amount = "";
            this.obligation_amount = "";
            this.paid_amount = "";
            // Builds a PayTips whose top and bottom are empty, so getPayTips().getTop() returns ""
            // on an unfilled bean.
            this.payTips = new PayTips();
            this.totalTips = "";
            this.amount_txt = "";
            this.detail = new ArrayList<>();
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getObligation_amount() {
            return obligation_amount;
        }

        public String getPaid_amount() {
            return paid_amount;
        }

        public PayTips getPayTips() {
            return payTips;
        }

        public String getTotalTips() {
            return totalTips;
        }

        public List<MoneyDetail> getDetail() {
            return detail;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setObligation_amount(String obligation_amount) {
            this.obligation_amount = obligation_amount;
        }

        public void setPaid_amount(String paid_amount) {
            this.paid_amount = paid_amount;
        }

        public void setPayTips(PayTips payTips) {
            this.payTips = payTips;
        }

        public void setTotalTips(String totalTips) {
            this.totalTips = totalTips;
        }

        public void setDetail(List<MoneyDetail> detail) {
            this.detail = detail;
        }

        public String getWallet_amount() {
            return wallet_amount;
        }

        public void setWallet_amount(String wallet_amount) {
            this.wallet_amount = wallet_amount;
        }

        public String getAmount_txt() {
            return amount_txt;
        }

        public void setAmount_txt(String amount_txt) {
            this.amount_txt = amount_txt;
        }
    }
    //支付提示
    public static class PayTips{
        /**
         * Two independent text slots, both empty strings by default.
         */
        private String top;
        private String bottom;

        public PayTips() {
            this.top = "";
            this.bottom = "";
        }

        public String getTop() {
            return top;
        }

        public String getBottom() {
            return bottom;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }
    }

    //金额明细
    public static class MoneyDetail{
        private String title;//标题
        private String desc;//内容
        /**
         * icon_txt and desc_extend start empty like title and desc, so a detail line can be read
         * without null checks.
         */
        private String icon_txt;
        private String desc_extend;

        public MoneyDetail() {
            this.title = "";//标题
            this.desc = "";//内容
            this.icon_txt = "";
            this.desc_extend = "";
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon_txt() {
            return icon_txt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon_txt(String icon_txt) {
            this.icon_txt = icon_txt;
        }

        public String getDesc_extend() {
            return desc_extend;
        }

        public void setDesc_extend(String desc_extend) {
            this.desc_extend = desc_extend;
        }
    }

    //支付信息
    public static class PayBean{
        /**
         * pay_type is a String, while OrderDetailPageView.getSelectedPayType returns an int, so
         * matching them needs a conversion.
         */
        private String pay_type;
        private String pay_type_name;
        private String pay_no;
        private String extraPay_name;

        public PayBean() {
            this.pay_type = "";
            this.pay_type_name = "";
            this.pay_no = "";
            this.extraPay_name = "";
        }

        public String getExtraPay_name() {
            return extraPay_name;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_type_name() {
            return pay_type_name;
        }

        public String getPay_no() {
            return pay_no;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public void setPay_type_name(String pay_type_name) {
            this.pay_type_name = pay_type_name;
        }

        public void setPay_no(String pay_no) {
            this.pay_no = pay_no;
        }

        public void setExtraPay_name(String extraPay_name) {
            this.extraPay_name = extraPay_name;
        }
    }
    //联系人信息
    public static class ContactBean{
        private String pca;//地址
        private String address;
        private String user;//联系人
        /**
         * mobile and telphone are stored independently; nothing here copies one into the other
         * when one is empty.
         */
        private String mobile;
        private String code;
        private String telphone;

        public ContactBean() {
            this.pca = "";//地址
            this.address = "";
            this.user = "";//联系人
            this.mobile = "";
            this.code = "";
            this.telphone = "";
        }

        public String getPca() {
            return pca;
        }

        public String getAddress() {
            return address;
        }

        public String getUser() {
            return user;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setPca(String pca) {
            this.pca = pca;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

    }
    //店铺商品
    public static class ShopGoodsBean{
        private String seller_id;//商家ID
        private String seller_name;//商家名称
        private String user_note;
        /**
         * Goods lines for this seller; an empty list, not null, until setGoods is called.
         */
        private List<GoodsBean> goods;

        public ShopGoodsBean() {
            this.user_note = "";
            this.seller_id = "";
            this.seller_name = "";
            this.goods = new ArrayList<>();
        }

        public String getUser_note() {
            return user_note;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setUser_note(String user_note) {
            this.user_note = user_note;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public void setSeller_name(String seller_name) {
            this.seller_name = seller_name;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }
    }

    /**
     * One action button; the same type serves both the order-level operate list and each
     * GoodsBean's operate list.
     */
    public static class OperateBean {
        private String btn;
        private String btnTxt;
        private String jumpUrl;
        /**
         * An int that defaults to 0; no value is given a meaning in this class.
         */
        private int style_type;//按钮类型
        private String comParam;//埋点参数
        /**
         * Assigns every field, so none of this bean's getters return null before a setter stores
         * null.
         */
        public OperateBean() {
            this.style_type = 0;
            this.btn = "";
            this.btnTxt = "";
            this.jumpUrl = "";
            this.comParam="";
        }

        public int getStyle_type() {
            return style_type;
        }

        public void setStyle_type(int style_type) {
            this.style_type = style_type;
        }

        public String getBtn() {
            return btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getComParam() {
            return comParam;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setComParam(String comParam) {
            this.comParam = comParam;
        }
    }

    /**
     * One purchased line inside a seller group. Prices, quantity and the sale-back flag are
     * strings, so any numeric use needs parsing outside this class.
     */
    public static class GoodsBean {
        private String goods_id;
        private String sku_id;
        private String title;
        private String av_zvalue;//商品规格z
        private String av_fvalue;//商品规格f
        private String oprice;
        private String cprice;
        private String images;
        /**
         * Quantity as text; Integer.parseInt on the empty default throws NumberFormatException, so
         * an unfilled line must be checked before parsing.
         */
        private String num;
        private String is_sale_back;
        private String sale_back_msg;
        private String sgid;
        /**
         * An int that defaults to 0; its meaning is not defined in this class.
         */
        private int isSupport7DayRefund;//是否支持7天无理由退货
        private String boid;
        /**
         * Per-item buttons, independent of the order-level operate list on OrderDetailBean.
         */
        private List<OperateBean> operate;
        private String jumpUrl;
        /**
         * A new IconBean is built for every goods line, so one line's icon can be changed without
         * touching another's.
         */
        private IconBean icon;

        public GoodsBean() {
            this.boid = "";
            this.goods_id = "";
            this.sku_id = "";
            this.title = "";
            this.av_zvalue = "";//商品规格z
            this.av_fvalue = "";//商品规格f
            this.oprice = ""; //原价
            this.cprice = "";
            this.images = "";
            this.num = "";
            this.is_sale_back = "";
            this.sale_back_msg = "";
            this.sgid = "";
            this.isSupport7DayRefund = 0;
            this.operate = new ArrayList<>();
            this.jumpUrl = "";
            this.icon = new IconBean();
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getTitle() {
            return title;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public String getOprice() {
            return oprice;
        }

        public String getCprice() {
            return cprice;
        }

        public String getImages() {
            return images;
        }

        public String getNum() {
            return num;
        }

        public String getIs_sale_back() {
            return is_sale_back;
        }

        public String getSale_back_msg() {
            return sale_back_msg;
        }

        public String getSgid() {
            return sgid;
        }

        public int getIsSupport7DayRefund() {
            return isSupport7DayRefund;
        }

        public String getBoid() {
            return boid;
        }

        /**
         * Returns the live list, so edits through it change this goods line.
         */
        public List<OperateBean> getOperate() {
            return operate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public void setOprice(String oprice) {
            this.oprice = oprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setIs_sale_back(String is_sale_back) {
            this.is_sale_back = is_sale_back;
        }

        public void setSale_back_msg(String sale_back_msg) {
            this.sale_back_msg = sale_back_msg;
        }

        public void setSgid(String sgid) {
            this.sgid = sgid;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public void setBoid(String boid) {
            this.boid = boid;
        }

        public void setOperate(List<OperateBean> operate) {
            this.operate = operate;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

    }

    /**
     * Its fields are public as well as having getters and setters, so code may read or assign them
     * directly; both routes reach the same fields.
     */
    public static class ExtraBean implements Serializable {
        /**
         * Not assigned in the constructor, so it stays null until setCancelGoodsList or a direct
         * assignment fills it; iterating it on an unfilled bean throws NullPointerException.
         */
        public List<CancelGoodsImg> cancelGoodsList;
        /**
         * Payment methods as MethodBean objects from the pay package; an empty list by default.
         */
        public List<MethodBean> pay_way_list;
        public String cancelTips;//取消提示
        /**
         * Each entry is a key and value pair; empty list by default.
         */
        public List<CancelReasonsBean> cancel_reasons;
        public RefundDirection refundDirection;//选择退款方式

        /**
         * Fills every field except cancelGoodsList, which keeps its null default.
         */
        public ExtraBean() {
            this.pay_way_list = new ArrayList<>();
            this.cancelTips = "";
            this.cancel_reasons = new ArrayList<>();
            this.refundDirection = new RefundDirection();
        }

        public List<MethodBean> getPay_way_list() {
            return pay_way_list;
        }

        public String getCancelTips() {
            return cancelTips;
        }

        public List<CancelReasonsBean> getCancel_reasons() {
            return cancel_reasons;
        }

        public RefundDirection getRefundDirection() {
            return refundDirection;
        }

        public void setPay_way_list(List<MethodBean> pay_way_list) {
            this.pay_way_list = pay_way_list;
        }

        public void setCancelTips(String cancelTips) {
            this.cancelTips = cancelTips;
        }

        public void setCancel_reasons(List<CancelReasonsBean> cancel_reasons) {
            this.cancel_reasons = cancel_reasons;
        }

        public void setRefundDirection(RefundDirection refundDirection) {
            this.refundDirection = refundDirection;
        }

        public List<CancelGoodsImg> getCancelGoodsList() {
            return cancelGoodsList;
        }

        public void setCancelGoodsList(List<CancelGoodsImg> cancelGoodsList) {
            this.cancelGoodsList = cancelGoodsList;
        }
    }

    /**
     * Holds the texts for the refund-way prompt and an int flag; all three start empty or 0.
     */
    public static class RefundDirection implements Serializable {
        private String subject; //标题
        private String desc; //副标题
        /**
         * An int that defaults to 0; no value is given a meaning in this class.
         */
        private int isShow;//是否需要显示


        public RefundDirection() {
            this.subject = "";
            this.desc = "";
            this.isShow = 0;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }


    /**
     * One cancel reason as a key and a value, both empty strings by default.
     */
    public static class CancelReasonsBean implements Serializable {
        private String key;
        private String value;

        public CancelReasonsBean() {
            this.key = "";
            this.value = "";
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Has no constructor, so images starts null; it is the only string field in this file left
     * null by default.
     */
    public static class CancelGoodsImg implements Serializable {
        public String images;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }

    /**
     * Shipping summary; all three fields start as empty strings, so an unfilled ExpressBean gives
     * "" for jump_url rather than null.
     */
    public static class ExpressBean {
        private String title;//物流标题
        private String time;//物流信息时间
        private String jump_url;//物流链接

        public ExpressBean() {
            this.title = "";
            this.time = "";
            this.jump_url = "";
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

    }

    public static class CouponBagBean {
        private String img_url;//背景图
        private String coupon_jump_url;//券链接
        /**
         * Not set in the constructor, so it is 0.0f until setRatio runs; for example, 750 times
         * the default gives 0, and dividing by it gives Infinity or NaN under float rules.
         */
        private float ratio;//背景图比例

        /**
         * Assigns only the two strings and leaves ratio at its float default.
         */
        public CouponBagBean() {
            this.img_url = "";//背景图
            this.coupon_jump_url = "";//券链接
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getCoupon_jump_url() {
            return coupon_jump_url;
        }

        public void setCoupon_jump_url(String coupon_jump_url) {
            this.coupon_jump_url = coupon_jump_url;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
