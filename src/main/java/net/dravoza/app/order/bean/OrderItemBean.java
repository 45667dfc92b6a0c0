package net.dravoza.app.order.bean;

import net.dravoza.app.common.view.iconview.bean.IconBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of the order list: its head (info), its goods, its action buttons (operate) and the
 * reasons offered when cancelling it.
 */
public class OrderItemBean implements Serializable {
    private OrderInfoBean info = new OrderInfoBean();
    private List<OrderGoods> goods = new ArrayList<>();
    private List<OrderOperateBean> operate = new ArrayList<>();
    public List<OrderDetailBean.CancelReasonsBean> cancle_reason = new ArrayList<>();
    /** Picked on the order select page (not from the server). */
    private boolean selected;

    public OrderInfoBean getInfo() {
        return info;
    }

    public void setInfo(OrderInfoBean info) {
        this.info = info;
    }

    public List<OrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoods> goods) {
        this.goods = goods;
    }

    public List<OrderOperateBean> getOperate() {
        return operate;
    }

    public void setOperate(List<OrderOperateBean> operate) {
        this.operate = operate;
    }

    public List<OrderDetailBean.CancelReasonsBean> getCancle_reason() {
        return cancle_reason;
    }

    public void setCancle_reason(List<OrderDetailBean.CancelReasonsBean> cancle_reason) {
        this.cancle_reason = cancle_reason;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class OrderInfoBean implements Serializable {
        private String order_no = "";
        private String create_time = "";
        private String status_msg = "";
        private String title_tip = "";
        private String pay_amount = "";
        private String return_amount = "";
        private String amountTips = "";
        private String goods_num_info = "";
        private String jumpUrl = "";
        /** Milliseconds left to pay; 0 when not counting down. */
        private long leftTime;

        public String getOrder_no() { return order_no; }
        public void setOrder_no(String order_no) { this.order_no = order_no; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public String getStatus_msg() { return status_msg; }
        public void setStatus_msg(String status_msg) { this.status_msg = status_msg; }
        public String getTitle_tip() { return title_tip; }
        public void setTitle_tip(String title_tip) { this.title_tip = title_tip; }
        public String getPay_amount() { return pay_amount; }
        public void setPay_amount(String pay_amount) { this.pay_amount = pay_amount; }
        public String getReturn_amount() { return return_amount; }
        public void setReturn_amount(String return_amount) { this.return_amount = return_amount; }
        public String getAmountTips() { return amountTips; }
        public void setAmountTips(String amountTips) { this.amountTips = amountTips; }
        public String getGoods_num_info() { return goods_num_info; }
        public void setGoods_num_info(String goods_num_info) { this.goods_num_info = goods_num_info; }
        public String getJumpUrl() { return jumpUrl; }
        public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
        public long getLeftTime() { return leftTime; }
        public void setLeftTime(long leftTime) { this.leftTime = leftTime; }
    }

    public static class OrderGoods implements Serializable {
        private String goods_id = "";
        private String sku_id = "";
        private String title = "";
        private String images = "";
        private String av_zvalue = "";
        private String av_fvalue = "";
        private String cprice = "";
        private int num;
        private int isSupport7DayRefund;
        private IconBean icon = new IconBean();

        public String getGoods_id() { return goods_id; }
        public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
        public String getSku_id() { return sku_id; }
        public void setSku_id(String sku_id) { this.sku_id = sku_id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImages() { return images; }
        public void setImages(String images) { this.images = images; }
        public String getAv_zvalue() { return av_zvalue; }
        public void setAv_zvalue(String av_zvalue) { this.av_zvalue = av_zvalue; }
        public String getAv_fvalue() { return av_fvalue; }
        public void setAv_fvalue(String av_fvalue) { this.av_fvalue = av_fvalue; }
        public String getCprice() { return cprice; }
        public void setCprice(String cprice) { this.cprice = cprice; }
        public int getNum() { return num; }
        public void setNum(int num) { this.num = num; }
        public int getIsSupport7DayRefund() { return isSupport7DayRefund; }
        public void setIsSupport7DayRefund(int isSupport7DayRefund) { this.isSupport7DayRefund = isSupport7DayRefund; }
        public IconBean getIcon() { return icon; }
        public void setIcon(IconBean icon) { this.icon = icon; }
    }

    /** An action button of the order: btn names the action (e.g. "pay", "cancel"). */
    public static class OrderOperateBean implements Serializable {
        private String btn = "";
        private String btnTxt = "";
        private String jumpUrl = "";
        private int style_type;

        public String getBtn() { return btn; }
        public void setBtn(String btn) { this.btn = btn; }
        public String getBtnTxt() { return btnTxt; }
        public void setBtnTxt(String btnTxt) { this.btnTxt = btnTxt; }
        public String getJumpUrl() { return jumpUrl; }
        public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
        public int getStyle_type() { return style_type; }
        public void setStyle_type(int style_type) { this.style_type = style_type; }
    }
}
