/*
 * Holds the money part of a confirm reply as plain string fields, so amounts reach the screen
 * exactly as the server formatted them and are never computed on the client.
 * SellOrderConfirmAmountView draws the detail lines and pay_amount, and SellOrderConfirmPayView
 * reads wallet_amount to decide whether the wallet row shows.
 */
package net.dravoza.app.ordercomfirm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The amounts of a confirm page: what is paid, the wallet balance that can be used, and the lines
 * of the price breakdown.
 */
public class MoneyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every string starts empty and the list starts empty, so a bean built without data renders
     * blank rather than failing.
     */
    public String pay_amount = "";
    public String wallet_amount = "";
    public String wallet_tips = "";
    public List<Detail> detail = new ArrayList<>();

    public String getPay_amount() {
        return pay_amount;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }

    public String getWallet_tips() {
        return wallet_tips;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change this bean.
     */
    public List<Detail> getDetail() {
        return detail;
    }

    /** One line of the breakdown, e.g. "商品金额" / "¥29.90". */
    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title = "";
        public String desc = "";
        public String desc_extend = "";

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getDesc_extend() {
            return desc_extend;
        }
    }
}
