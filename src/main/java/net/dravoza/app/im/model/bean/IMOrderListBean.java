/*
 * IMOrderModel fills this with JSON.parseObject through the setters, since every field is private.
 * The two lists differ in their default: myOrder starts empty and otherOrder null, so a reply
 * without other orders leaves otherOrder null, and readers must check it before iterating.
 * OrderBean holds each order purely as strings, numbers included, with every field starting empty.
 */
package net.dravoza.app.im.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders the user can send into the chat (api/getOrder): own orders and, for VIPs, orders of
 * others (null when there are none).
 */
public class IMOrderListBean {
    private List<OrderBean> myOrder = new ArrayList<>();
    private List<OrderBean> otherOrder;

    public List<OrderBean> getMyOrder() {
        return myOrder;
    }

    /**
     * Passing null here replaces the empty default, after which getMyOrder returns null too.
     */
    public void setMyOrder(List<OrderBean> myOrder) {
        this.myOrder = myOrder;
    }

    public List<OrderBean> getOtherOrder() {
        return otherOrder;
    }

    public void setOtherOrder(List<OrderBean> otherOrder) {
        this.otherOrder = otherOrder;
    }

    /**
     * Price and count are strings, so any sum or comparison has to parse them first; a key missing
     * from the reply leaves empty text there rather than null.
     */
    public static class OrderBean {
        private String sg_order_no = "";
        private String sg_goods_id = "";
        private String sg_goods_title = "";
        private String sg_img = "";
        private String sg_goods_price = "";
        private String sg_goods_nums = "";
        private String sg_sku_id = "";
        private String sg_goods_zvalue = "";
        private String sg_goods_fvalue = "";
        private String sg_goods_owner = "";
        private String sg_goods_status = "";
        /**
         * Kept as the text the server sent; nothing here parses it as a date, so its format is
         * whatever the reply uses.
         */
        private String soi_create_time = "";

        public String getSg_order_no() {
            return sg_order_no;
        }

        public void setSg_order_no(String sg_order_no) {
            this.sg_order_no = sg_order_no;
        }

        public String getSg_goods_id() {
            return sg_goods_id;
        }

        public void setSg_goods_id(String sg_goods_id) {
            this.sg_goods_id = sg_goods_id;
        }

        public String getSg_goods_title() {
            return sg_goods_title;
        }

        public void setSg_goods_title(String sg_goods_title) {
            this.sg_goods_title = sg_goods_title;
        }

        public String getSg_img() {
            return sg_img;
        }

        public void setSg_img(String sg_img) {
            this.sg_img = sg_img;
        }

        public String getSg_goods_price() {
            return sg_goods_price;
        }

        public void setSg_goods_price(String sg_goods_price) {
            this.sg_goods_price = sg_goods_price;
        }

        public String getSg_goods_nums() {
            return sg_goods_nums;
        }

        public void setSg_goods_nums(String sg_goods_nums) {
            this.sg_goods_nums = sg_goods_nums;
        }

        public String getSg_sku_id() {
            return sg_sku_id;
        }

        public void setSg_sku_id(String sg_sku_id) {
            this.sg_sku_id = sg_sku_id;
        }

        public String getSg_goods_zvalue() {
            return sg_goods_zvalue;
        }

        public void setSg_goods_zvalue(String sg_goods_zvalue) {
            this.sg_goods_zvalue = sg_goods_zvalue;
        }

        public String getSg_goods_fvalue() {
            return sg_goods_fvalue;
        }

        public void setSg_goods_fvalue(String sg_goods_fvalue) {
            this.sg_goods_fvalue = sg_goods_fvalue;
        }

        public String getSg_goods_owner() {
            return sg_goods_owner;
        }

        public void setSg_goods_owner(String sg_goods_owner) {
            this.sg_goods_owner = sg_goods_owner;
        }

        public String getSg_goods_status() {
            return sg_goods_status;
        }

        public void setSg_goods_status(String sg_goods_status) {
            this.sg_goods_status = sg_goods_status;
        }

        public String getSoi_create_time() {
            return soi_create_time;
        }

        public void setSoi_create_time(String soi_create_time) {
            this.soi_create_time = soi_create_time;
        }
    }
}
