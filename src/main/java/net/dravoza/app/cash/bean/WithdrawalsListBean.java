/*
 * Models one page of the withdrawal list: a more-pages flag and that page's entries. Each entry
 * holds its number, amount, status text and time, filled by fastjson from matching keys and
 * defaulting to empty or zero.
 */
package net.dravoza.app.cash.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * cashout/my: one page of the user's withdrawals.
 */
public class WithdrawalsListBean implements Serializable {
    /**
     * An int flag rather than a boolean; it is 0 when the key is absent.
     */
    private int has_more_page;
    private List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        /**
         * Matches the cashout_no parameter that CashService.getWithdrawalsInfo sends to fetch one
         * withdrawal.
         */
        private String cashout_no = "";
        private String money = "";
        private String status_txt = "";
        private String add_time = "";

        public String getCashout_no() { return cashout_no; }
        public void setCashout_no(String cashout_no) { this.cashout_no = cashout_no; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getStatus_txt() { return status_txt; }
        public void setStatus_txt(String status_txt) { this.status_txt = status_txt; }
        public String getAdd_time() { return add_time; }
        public void setAdd_time(String add_time) { this.add_time = add_time; }
    }
}
