/*
 * Data holder for one page of share orders, parsed from JSON by fastjson.
 * ShareOrderSearchPresenter reads list and has_more_page from it. Every nested bean and list is
 * created up front, so a response missing info, summary, list, comment_btn or order_goods still
 * leaves non-null objects. Amounts, counts and prices stay as strings; nothing here parses or adds
 * them up.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Share orders (income/income_order): the per-status counts (summary), the orders of one status
 * grouped by day (tab_title), and the reward red point text.
 */
public class ShareOrderBean {
    public InfoBean info = new InfoBean();
    public List<SummaryBean> summary = new ArrayList<>();
    public List<ListBean> list = new ArrayList<>();
    /**
     * 1 means another page can be loaded; the search presenter stops paging on any other value,
     * including the default 0.
     */
    public int has_more_page;
    public String tab_title = "";

    public InfoBean getInfo() {
        return info;
    }

    public List<SummaryBean> getSummary() {
        return summary;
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
        public String reward_redpoint = "";

        public String getReward_redpoint() {
            return reward_redpoint;
        }
    }

    /**
     * Unlike the other beans here, SummaryBean has setters for type and text, so entries can be
     * built or relabelled in code as well as parsed. text has no getter and is read through the
     * field.
     */
    public static class SummaryBean {
        public int type;
        public String text = "";
        public String order_num = "";

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOrder_num() {
            return order_num;
        }
    }

    public static class ListBean {
        public int view_type;
        public String order_no = "";
        public String order_time = "";
        public String order_status = "";
        public String order_num = "";
        public String order_profit = "";
        public String username = "";
        public String jump_url = "";
        public String buyer = "";
        /**
         * No getter; read through the public field, and 0 when the key is absent.
         */
        public int is_self;
        /**
         * Created empty, so a row without a comment button still returns a non-null CommentBtn,
         * whose button_type is then 0.
         */
        public CommentBtn comment_btn = new CommentBtn();
        /**
         * An order without goods gives an empty list, so iterating it needs no null check.
         */
        public List<OrderGoodsBean> order_goods = new ArrayList<>();

        public int getView_type() {
            return view_type;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getOrder_profit() {
            return order_profit;
        }

        public String getUsername() {
            return username;
        }

        public String getJump_url() {
            return jump_url;
        }

        public CommentBtn getComment_btn() {
            return comment_btn;
        }

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public static class CommentBtn {
            public String title = "";
            public String jump_url = "";
            public int button_type;

            public String getTitle() {
                return title;
            }

            public String getJump_url() {
                return jump_url;
            }

            public int getButton_type() {
                return button_type;
            }
        }

        public static class OrderGoodsBean {
            public String sgid = "";
            public String title = "";
            public String image = "";
            public String goods_price = "";
            public String num = "";
            public String av_zvalue = "";
            public String av_fvalue = "";
            /**
             * An int flag that stays 0 when the key is absent.
             */
            public int isSupport7DayRefund;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getNum() {
                return num;
            }

            public String getAv_zvalue() {
                return av_zvalue;
            }

            public String getAv_fvalue() {
                return av_fvalue;
            }

            public int getIsSupport7DayRefund() {
                return isSupport7DayRefund;
            }
        }
    }
}
