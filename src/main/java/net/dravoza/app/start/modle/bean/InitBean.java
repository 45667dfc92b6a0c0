/*
 * Serializable tree holding one init answer: InitBean wraps a ConfigBean of switches and urls and
 * a NoticeBean. init, config and notice have defaults (true, an empty ConfigBean and an empty
 * NoticeBean), so a new bean can be walked down to config and notice without null checks until a
 * setter stores null. Inside ConfigBean, login_switch and orderExpire also start non-null, but
 * policy does not, and the int switches read 0 when never set. Every nested class is Serializable,
 * so the whole tree can be serialized together.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * data of setting/appinit: the app's switches and urls, and the notice shown on the main page.
 * init is false only for the bean StartManager sends when the request failed.
 */
public class InitBean implements Serializable {
    /**
     * Starts true, so only an explicit setInit(false) marks a bean as the failure case.
     */
    private boolean init = true;
    private ConfigBean config = new ConfigBean();
    private NoticeBean notice = new NoticeBean();

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    /**
     * Reached through getConfig. Its getters return the fields as stored, and for the nested beans
     * they return the objects themselves rather than copies.
     */
    public static class ConfigBean implements Serializable {
        /**
         * search_switch, isShareLogin, is_watermark and openWaterMark are 0 when never set, so
         * callers cannot tell an unset switch from one set to 0.
         */
        private int search_switch;
        /**
         * The strings in ConfigBean have no initializer and stay null until set.
         */
        private String buy_vip_url;
        private String aftersale_tel;
        private String agreement_url;
        private int isShareLogin;
        private int is_watermark;
        private int openWaterMark;
        private String protocol_url;
        private String user_tags_url;
        private LoginSwitchBean login_switch = new LoginSwitchBean();
        private OrderExpireBean orderExpire = new OrderExpireBean();
        /**
         * Has no initializer, so getPolicy returns null until setPolicy is called; callers must
         * check it before reading type or exposure_gctime.
         */
        private PolicyBean policy;
        /**
         * Public and without accessors. It starts as an empty list and can be replaced or changed
         * directly.
         */
        public List<String> refresh_info = new ArrayList<>();
        /**
         * Public int without accessors, 0 when never set.
         */
        public int goods_detail_im_switch;

        public int getSearch_switch() {
            return search_switch;
        }

        public void setSearch_switch(int search_switch) {
            this.search_switch = search_switch;
        }

        public String getBuy_vip_url() {
            return buy_vip_url;
        }

        public void setBuy_vip_url(String buy_vip_url) {
            this.buy_vip_url = buy_vip_url;
        }

        public String getAftersale_tel() {
            return aftersale_tel;
        }

        public void setAftersale_tel(String aftersale_tel) {
            this.aftersale_tel = aftersale_tel;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public void setAgreement_url(String agreement_url) {
            this.agreement_url = agreement_url;
        }

        public int getIsShareLogin() {
            return isShareLogin;
        }

        public void setIsShareLogin(int isShareLogin) {
            this.isShareLogin = isShareLogin;
        }

        public int getIs_watermark() {
            return is_watermark;
        }

        public void setIs_watermark(int is_watermark) {
            this.is_watermark = is_watermark;
        }

        public int getOpenWaterMark() {
            return openWaterMark;
        }

        public void setOpenWaterMark(int openWaterMark) {
            this.openWaterMark = openWaterMark;
        }

        public String getProtocol_url() {
            return protocol_url;
        }

        public void setProtocol_url(String protocol_url) {
            this.protocol_url = protocol_url;
        }

        public String getUser_tags_url() {
            return user_tags_url;
        }

        public void setUser_tags_url(String user_tags_url) {
            this.user_tags_url = user_tags_url;
        }

        public LoginSwitchBean getLogin_switch() {
            return login_switch;
        }

        public void setLogin_switch(LoginSwitchBean login_switch) {
            this.login_switch = login_switch;
        }

        public OrderExpireBean getOrderExpire() {
            return orderExpire;
        }

        public void setOrderExpire(OrderExpireBean orderExpire) {
            this.orderExpire = orderExpire;
        }

        public PolicyBean getPolicy() {
            return policy;
        }

        public void setPolicy(PolicyBean policy) {
            this.policy = policy;
        }

        /**
         * Holds one int named android, which is 0 when never set.
         */
        public static class LoginSwitchBean implements Serializable {
            private int android;

            public int getAndroid() {
                return android;
            }

            public void setAndroid(int android) {
                this.android = android;
            }
        }

        public static class OrderExpireBean implements Serializable {
            /**
             * expiretime is kept as a string, with no parsing or check here.
             */
            private String expiretime;

            public String getExpiretime() {
                return expiretime;
            }

            public void setExpiretime(String expiretime) {
                this.expiretime = expiretime;
            }
        }

        /**
         * Both fields are ints that start at 0, and the bean does no range check on
         * exposure_gctime.
         */
        public static class PolicyBean implements Serializable {
            private int type;
            private int exposure_gctime;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getExposure_gctime() {
                return exposure_gctime;
            }

            public void setExposure_gctime(int exposure_gctime) {
                this.exposure_gctime = exposure_gctime;
            }
        }
    }

    /**
     * tips and jump_url start null even though the NoticeBean itself is created by default, so an
     * empty notice has null text.
     */
    public static class NoticeBean implements Serializable {
        private String tips;
        private String jump_url;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
