/*
 * Plain data holder filled from JSON: totals in info, income rows in list, and the paging values.
 * Every field starts non-null (empty strings, empty lists, empty nested beans), so keys missing
 * from a response leave usable defaults instead of nulls. Only ListBean and the classes it
 * contains implement Serializable; InfoBean is never part of a row.
 */
package net.dravoza.app.vipTap.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Credited / pending income (income/money_list, income/account_list): the totals, and the income
 * rows, grouped by day (tab_title) for paging.
 */
public class CreditedBean {
    public InfoBean info = new InfoBean();
    public List<ListBean> list = new ArrayList<>();
    public int has_more_page;
    public String tab_title = "";

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public String getTab_title() {
        return tab_title;
    }

    public static class InfoBean {
        /**
         * The money totals stay as the server's strings; this class does no parsing or rounding.
         */
        public String total_money = "";
        public String today_money = "";
        public String week_money = "";
        public String month_money = "";

        public String getTotal_money() {
            return total_money;
        }

        public String getToday_money() {
            return today_money;
        }

        public String getWeek_money() {
            return week_money;
        }

        public String getMonth_money() {
            return month_money;
        }
    }

    /** One income row; view_type 2 marks a day header row. Passed to the detail as a Serializable. */
    public static class ListBean implements Serializable {
        public int view_type;
        public String tab_title = "";
        public String count = "";
        public String money = "";
        public String remark = "";
        public String income_icon = "";
        public String account_text = "";
        public int income_type;
        public String order_no = "";
        public String buy_uid = "";
        public String add_time = "";
        /**
         * send_type_text has no getter and is read through the public field.
         */
        public String send_type_text = "";
        /**
         * IncomeInfoBean has to be Serializable too. Serializing a ListBean writes this field as
         * well, and a value that is not serializable would make it fail with
         * NotSerializableException.
         */
        public IncomeInfoBean income_info = new IncomeInfoBean();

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

        public String getIncome_icon() {
            return income_icon;
        }

        public String getAccount_text() {
            return account_text;
        }

        public int getIncome_type() {
            return income_type;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getBuy_uid() {
            return buy_uid;
        }

        public String getAdd_time() {
            return add_time;
        }

        public IncomeInfoBean getIncome_info() {
            return income_info;
        }
    }

    public static class IncomeInfoBean implements Serializable {
        public String title = "";
        public int haspop;
        /**
         * StatusMapBean is Serializable for the same reason: this list is written along with the
         * row that owns it.
         */
        public List<StatusMapBean> status_map = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public int getHaspop() {
            return haspop;
        }

        public List<StatusMapBean> getStatus_map() {
            return status_map;
        }

        public static class StatusMapBean implements Serializable {
            public String title = "";
            public String tips = "";
            public String time = "";
            public int status;

            public String getTitle() {
                return title;
            }

            public String getTips() {
                return tips;
            }

            public String getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
