/*
 * Paged list of reward rows plus the page's own tab_title; each row has its own tab_title, count,
 * money and remark. All fields default to empty, so missing keys never leave null lists or
 * strings, and money and count stay as the server's text.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Share reward income (income/collect): rows grouped by day (tab_title; view_type 2 marks a day
 * header row), paged.
 */
public class RewardIncomeBean {
    public List<ListBean> list = new ArrayList<>();
    public int has_more_page;
    public String tab_title = "";

    public List<ListBean> getList() {
        return list;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public String getTab_title() {
        return tab_title;
    }

    public static class ListBean {
        public int view_type;
        public String tab_title = "";
        public String count = "";
        public String money = "";
        public String remark = "";

        public int getView_type() {
            return view_type;
        }

        public String getTab_title() {
            return tab_title;
        }

        public String getCount() {
            return count;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }
    }
}
