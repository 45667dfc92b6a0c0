/*
 * Holds the "data" object of the sign/doing reply. fastjson fills it through the setters, whose
 * underscored names match the reply's keys.
 */
package net.dravoza.app.sign.model.bean;

import java.io.Serializable;

public class SignBean implements Serializable{

    /**
     * Starts at 0, and every string starts at "", so a key the reply omits reads as zero or empty
     * rather than null.
     */
    private int sign_type = 0;
    private String head_tips = "";
    private String bottom_tips = "";
    private String btn_tips = "";
    private String btn_url = "";
    /**
     * Kept as a String, so the value is shown exactly as sent, with no numeric parsing.
     */
    private String coupon_amount = "";
    private String coupon_tips = "";
    private String continue_tips = "";


    public int getSign_type() {
        return sign_type;
    }

    public void setSign_type(int sign_type) {
        this.sign_type = sign_type;
    }

    public String getHead_tips() {
        return head_tips;
    }

    public void setHead_tips(String head_tips) {
        this.head_tips = head_tips;
    }

    public String getBottom_tips() {
        return bottom_tips;
    }

    public void setBottom_tips(String bottom_tips) {
        this.bottom_tips = bottom_tips;
    }

    public String getBtn_tips() {
        return btn_tips;
    }

    public void setBtn_tips(String btn_tips) {
        this.btn_tips = btn_tips;
    }

    public String getBtn_url() {
        return btn_url;
    }

    public void setBtn_url(String btn_url) {
        this.btn_url = btn_url;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public void setCoupon_tips(String coupon_tips) {
        this.coupon_tips = coupon_tips;
    }

    public String getContinue_tips() {
        return continue_tips;
    }

    public void setContinue_tips(String continue_tips) {
        this.continue_tips = continue_tips;
    }
}
