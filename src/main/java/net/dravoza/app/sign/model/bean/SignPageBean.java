/*
 * Models the sign page from the sign/info reply: flags, tip texts and a list of entries that
 * SignProgressView draws one at a time. fastjson builds it, including the nested list, through the
 * setters.
 */
package net.dravoza.app.sign.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignPageBean implements Serializable {

    /**
     * is_sign defaults to 0 but is_first to 1. A reply that omits both keys, including the "{}"
     * fallback in SignApi, therefore yields is_sign 0 and is_first 1.
     */
    private int is_sign = 0;
    private int is_first = 1;
    /**
     * This field and all_continue_day are strings, so they are shown as sent, without numeric
     * parsing.
     */
    private String continue_day = "";
    private String all_continue_day = "";
    private String sign_tips = "";
    /**
     * Starts as an empty list rather than null, so a reply with no sign_list iterates zero
     * entries. setSign_list can still replace it with whatever the parser passes.
     */
    private List<SignListBean> sign_list = new ArrayList<SignListBean>();
    private String btn_tips = "";
    private String rule_tips = "";
    private String rule_info = "";


    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getContinue_day() {
        return continue_day;
    }

    public void setContinue_day(String continue_day) {
        this.continue_day = continue_day;
    }

    public String getAll_continue_day() {
        return all_continue_day;
    }

    public void setAll_continue_day(String all_continue_day) {
        this.all_continue_day = all_continue_day;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<SignListBean> sign_list) {
        this.sign_list = sign_list;
    }

    public String getBtn_tips() {
        return btn_tips;
    }

    public void setBtn_tips(String btn_tips) {
        this.btn_tips = btn_tips;
    }

    public String getRule_tips() {
        return rule_tips;
    }

    public void setRule_tips(String rule_tips) {
        this.rule_tips = rule_tips;
    }

    public String getRule_info() {
        return rule_info;
    }

    public void setRule_info(String rule_info) {
        this.rule_info = rule_info;
    }

    public String getSign_tips() {
        return sign_tips;
    }

    public void setSign_tips(String sign_tips) {
        this.sign_tips = sign_tips;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }


    /**
     * An inner, non-static class: each instance holds a reference to an enclosing SignPageBean, so
     * it can only be constructed through an outer instance. In SignProgressView, selected 1 means
     * the highlighted style; any other value, including the default 0, gets the plain style.
     */
    public class SignListBean implements Serializable {

        private String name = "";
        private int selected = 0;
        /**
         * An empty reward makes SignProgressView hide its coupon text.
         */
        private String reward = "";


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }
    }
}
