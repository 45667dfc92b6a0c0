/*
 * Holds the teacher page as three header strings plus a list of QR cards. All strings start as ""
 * and the list starts empty. getList returns the stored list itself, so callers share it with the
 * bean.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP teachers (distribution/teacher): the header texts and the teacher QR cards.
 */
public class VipTeacherBean {
    public String title = "";
    public String header_title = "";
    public String header_tips = "";
    public List<ListBean> list = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getHeader_title() {
        return header_title;
    }

    public String getHeader_tips() {
        return header_tips;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One card made of four strings, each empty when not set.
     */
    public static class ListBean {
        public String name = "";
        public String title = "";
        public String pic = "";
        public String btn_tips = "";

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getBtn_tips() {
            return btn_tips;
        }
    }
}
