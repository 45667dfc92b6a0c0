/*
 * Carries the VIP tab's content as plain public fields with matching getters, nested in levels.
 * The tab holds a member header, a total-income cell, a list of income cells and a list of menu
 * sections. Each section holds its entries, and each entry may hold ret_list titles. Every object
 * and list field starts non-null and every String starts as "", so the whole tree can be walked
 * from a fresh instance without null checks. Getters return the stored objects themselves, not
 * copies, so changes made through them change the bean.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the VIP tab (distribution/index_new): the member header, the income cells and the menu
 * sections below them.
 */
public class VIPTabBean {
    /**
     * Created at once, so a fresh VIPTabBean already has a header object; total_income below is
     * built the same way.
     */
    public UserInfoBean user_info = new UserInfoBean();
    public TotalIncomeBean total_income = new TotalIncomeBean();
    /**
     * getIncome_money hands out this very list; an empty list means there are no income cells to
     * build.
     */
    public List<IncomeMoneyBean> income_money = new ArrayList<>();
    public List<MenuListBean> menu_list = new ArrayList<>();

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public TotalIncomeBean getTotal_income() {
        return total_income;
    }

    public List<IncomeMoneyBean> getIncome_money() {
        return income_money;
    }

    public List<MenuListBean> getMenu_list() {
        return menu_list;
    }

    public static class UserInfoBean {
        public String avatar = "";
        public String nick_name = "";
        public String expire_time = "";
        /**
         * An int here, while the entries' redpoint further down is a String; compare each one as
         * its own type.
         */
        public int redpoint;
        public String user_level_text = "";
        public int user_level;
        /**
         * Left at 0 when never assigned, like every int field in these beans.
         */
        public int is_expire;

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public int getRedpoint() {
            return redpoint;
        }

        public String getUser_level_text() {
            return user_level_text;
        }

        public int getUser_level() {
            return user_level;
        }

        public int getIs_expire() {
            return is_expire;
        }
    }

    public static class TotalIncomeBean {
        public String title = "";
        public String content = "";
        public String link = "";
        public String reward_tip = "";

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getReward_tip() {
            return reward_tip;
        }
    }

    public static class IncomeMoneyBean {
        public String title = "";
        public String content = "";
        public String link = "";
        public String explain = "";
        public String name = "";

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getExplain() {
            return explain;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One section of the tab; type picks the item view the fragment builds for each entry.
     */
    public static class MenuListBean {
        /**
         * Compared as a String, and empty for a fresh section.
         */
        public String type = "";
        public String title = "";
        /**
         * A plain int read as it is, 0 unless the data sets it.
         */
        public int margin_top;
        public List<ListBean> list = new ArrayList<>();

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getMargin_top() {
            return margin_top;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One entry of a section: ten String fields default to "" and two ints default to 0.
         */
        public static class ListBean {
            public String item = "";
            public String title = "";
            public String content = "";
            public String explain = "";
            public String logo = "";
            public String link = "";
            public String name = "";
            public String redpoint = "";
            public String color = "";
            public String upper_icon = "";
            /**
             * Kept as an int, 0 by default, like nums below.
             */
            public int is_click_hiden;
            public int nums;
            /**
             * Both nested lists start empty, so an entry without avatars or ret_list gives zero
             * iterations instead of a null.
             */
            public List<String> avatars = new ArrayList<>();
            public List<RetListBean> ret_list = new ArrayList<>();

            public String getItem() {
                return item;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getExplain() {
                return explain;
            }

            public String getLogo() {
                return logo;
            }

            public String getLink() {
                return link;
            }

            public String getName() {
                return name;
            }

            public String getRedpoint() {
                return redpoint;
            }

            public String getColor() {
                return color;
            }

            public String getUpper_icon() {
                return upper_icon;
            }

            public int getIs_click_hiden() {
                return is_click_hiden;
            }

            public int getNums() {
                return nums;
            }

            public List<String> getAvatars() {
                return avatars;
            }

            public List<RetListBean> getRet_list() {
                return ret_list;
            }
        }

        /**
         * Nested beside ListBean inside MenuListBean and referred to only by ListBean's ret_list;
         * it carries just a title.
         */
        public static class RetListBean {
            public String title = "";

            public String getTitle() {
                return title;
            }
        }
    }
}
