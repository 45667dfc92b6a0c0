/*
 * Models one withdrawal's detail as an info part plus an ordered list of steps. The nested classes
 * are filled by fastjson from matching JSON keys. Every field starts non-null, so a missing key
 * leaves an empty string, an empty list or zero.
 */
package net.dravoza.app.cash.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * cashout/info: one withdrawal: its amount and the steps it went through.
 */
public class WithdrawalsInfoBean implements Serializable {
    /**
     * Defaults to an empty InfoBean, so getInfo is non-null unless the parsed JSON or a setter
     * puts null here.
     */
    private InfoBean info = new InfoBean();
    private List<FlowBean> list = new ArrayList<>();

    public InfoBean getInfo() { return info; }
    public void setInfo(InfoBean info) { this.info = info; }
    public List<FlowBean> getList() { return list; }
    public void setList(List<FlowBean> list) { this.list = list; }

    public static class InfoBean implements Serializable {
        private String money = "";
        private String cashout_no = "";

        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getCashout_no() { return cashout_no; }
        public void setCashout_no(String cashout_no) { this.cashout_no = cashout_no; }
    }

    /** A step: its title, time, and whether it is done (1). */
    public static class FlowBean implements Serializable {
        private String title = "";
        private String time = "";
        /**
         * 0 when the key is absent, which reads as not done.
         */
        private int done;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public int getDone() { return done; }
        public void setDone(int done) { this.done = done; }
    }
}
