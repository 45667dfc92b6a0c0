/*
 * Fields are public with getters and default to "" or an empty list, so a bean parsed from "{}"
 * can be read without null checks. IncomeDetailPresenter treats has_more_page == 1 as "another
 * page exists".
 */
package net.dravoza.app.vip.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of income detail (income/details): the totals and the income rows.
 */
public class IncomeDetailListBean {
    public String total_money = "";
    public String today_money = "";
    /**
     * 0 by default, which IncomeDetailPresenter reads as the last page; only the exact value 1
     * allows more.
     */
    public int has_more_page;
    public List<DetailListBean> detail_list = new ArrayList<>();

    public String getTotal_money() {
        return total_money;
    }

    public String getToday_money() {
        return today_money;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<DetailListBean> getDetail_list() {
        return detail_list;
    }

    /**
     * One row of income; every field defaults to "" so a partly filled row still reads as strings.
     */
    public static class DetailListBean {
        public String in_money = "";
        public String in_remark = "";
        public String in_order_no = "";
        public String in_image = "";

        public String getIn_money() {
            return in_money;
        }

        public String getIn_remark() {
            return in_remark;
        }

        public String getIn_order_no() {
            return in_order_no;
        }

        public String getIn_image() {
            return in_image;
        }
    }
}
