/*
 * Models the personal centre answer as public fields with getters: one user card, a notice, and a
 * list of sections. Each section has a type, a top margin and its items. Strings and lists start
 * empty, so notice is the only field that can be null.
 */
package net.dravoza.app.personalcenter.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.noticeview.NoticeBean;

/**
 * Data of the personal centre (member/personalcenter): the user card, an optional notice and the
 * sections below, each drawn by its type code.
 */
public class PersonalCenterDataBean {
    public UserInfoBean user_info = new UserInfoBean();
    /**
     * Unlike the other fields, this has no default, so getNotice returns null when no notice was
     * set and callers must check.
     */
    public NoticeBean notice;
    public List<PersonalCenterBean> personalCenter = new ArrayList<>();

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    /**
     * Returns the live list in its stored order.
     */
    public List<PersonalCenterBean> getPersonalCenter() {
        return personalCenter;
    }

    public static class UserInfoBean {
        public String nick_name = "";
        public String avatar = "";
        public String user_level = "";
        /**
         * card_no and card_no_str are two separate strings; neither is derived from the other
         * here.
         */
        public String card_no = "";
        public String card_no_str = "";

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUser_level() {
            return user_level;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getCard_no_str() {
            return card_no_str;
        }
    }

    public static class PersonalCenterBean {
        public String type = "";
        /**
         * An int that is 0 when not set.
         */
        public int margin_top;
        public List<ListBean> list = new ArrayList<>();

        public String getType() {
            return type;
        }

        public int getMargin_top() {
            return margin_top;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            public String item = "";
            public String title = "";
            public String logo = "";
            public String link = "";
            public String content = "";
            public String explain = "";
            public String will_expire = "";
            /**
             * A float that is 0 when not set.
             */
            public float rate;
            /**
             * sub_content and icon have no getters and are read as public fields.
             */
            public String sub_content = "";
            public String icon = "";

            public String getItem() {
                return item;
            }

            public String getTitle() {
                return title;
            }

            public String getLogo() {
                return logo;
            }

            public String getLink() {
                return link;
            }

            public String getContent() {
                return content;
            }

            public String getExplain() {
                return explain;
            }

            public String getWill_expire() {
                return will_expire;
            }

            public float getRate() {
                return rate;
            }
        }
    }
}
