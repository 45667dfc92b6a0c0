/*
 * Serializable holder with public fields. The two coupon lists have no default and stay null when
 * not set. is_have starts at 0, which is neither 1 nor 2.
 */
package net.dravoza.app.shoppingcart.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * cart/coupon_lists: the coupons the cart can receive and those already received.
 * is_have: 1 = there is a coupon to receive, 2 = no coupon at all (the entry is hidden).
 */
public class ShoppingCartGeCouponBean implements Serializable {
    public int is_have;
    public List<CouponInfo> coupon_unreceived;
    public List<CouponInfo> coupon_received;

    /**
     * Its getters only return fields. receive_status alone starts as an empty string, so comparing
     * it needs no null check unless it is set to null.
     */
    public static class CouponInfo implements Serializable {
        /** Set only on the group title rows that the dialog inserts. */
        public String groupName;
        public String c_id;
        public String c_name;
        public String amount;
        public String threshold_tips;
        public String effect_time;
        /** 1 = can receive, 2 = received, 3 = all taken. */
        public String receive_status = "";
        public String coudan_url;
        public String goods_range_desc;
        public List<GoodsInfo> goods_list;

        public String getC_id() {
            return c_id;
        }

        public String getC_name() {
            return c_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getThreshold_tips() {
            return threshold_tips;
        }

        public String getEffect_time() {
            return effect_time;
        }

        public String getReceive_status() {
            return receive_status;
        }

        /**
         * The only setter, so a row's receive status can change in place, for example from "1" to
         * "2", while the rest stays as built.
         */
        public void setReceive_status(String receive_status) {
            this.receive_status = receive_status;
        }
    }

    public static class GoodsInfo implements Serializable {
        public String goods_id;
        public String images;
    }
}
