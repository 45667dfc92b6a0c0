/*
 * Holds a feedback entry as public fields with getters: one feedback (f_info) with its text, time,
 * order number and images, plus a list of replies. Every field starts as an empty string or list,
 * so an unfilled bean reads as empty rather than null.
 */
package net.dravoza.app.personalcenter.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback entry (member/feedback_detail): the user's message (f_info) and the service
 * replies (r_list).
 */
public class ComplainDetailListBean {
    public ComplainFeedbackBean f_info = new ComplainFeedbackBean();
    public List<ComplainReplyBean> r_list = new ArrayList<>();

    public ComplainFeedbackBean getF_info() {
        return f_info;
    }

    public List<ComplainReplyBean> getR_list() {
        return r_list;
    }

    /**
     * Replaces the whole list. The getters return the live lists, so changes made through them
     * show in the bean.
     */
    public void setR_list(List<ComplainReplyBean> r_list) {
        this.r_list = r_list;
    }

    public static class ComplainFeedbackBean {
        public String name = "";
        public String avatar = "";
        public String f_content = "";
        public String f_time = "";
        public String o_no = "";
        public List<String> img = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getF_content() {
            return f_content;
        }

        public String getF_time() {
            return f_time;
        }

        public String getO_no() {
            return o_no;
        }

        public List<String> getImg() {
            return img;
        }
    }

    /**
     * A reply has its content, service and time strings, with the same empty-string defaults as
     * the feedback.
     */
    public static class ComplainReplyBean {
        public String name = "";
        public String avatar = "";
        public String r_content = "";
        public String r_service = "";
        public String r_time = "";

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getR_content() {
            return r_content;
        }

        public String getR_service() {
            return r_service;
        }

        public String getR_time() {
            return r_time;
        }
    }
}
