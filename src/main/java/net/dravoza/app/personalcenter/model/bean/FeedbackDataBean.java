/*
 * Models a three-level tree of feedback choices: groups (InfoBean) hold types (ListBeanX), which
 * hold items (ListBean), each with an id and a name. Lists and strings start empty, so a missing
 * level reads as an empty list rather than null.
 */
package net.dravoza.app.personalcenter.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback form data (member/feedbacktype): the question groups (info), each with its types and
 * their sub-items, plus the example pictures and the standard page link.
 */
public class FeedbackDataBean {
    public List<InfoBean> info = new ArrayList<>();
    /**
     * Nested lists of strings, returned as they are by getExample_pic.
     */
    public List<List<String>> example_pic = new ArrayList<>();
    public String standard_jump_url = "";

    public List<InfoBean> getInfo() {
        return info;
    }

    public List<List<String>> getExample_pic() {
        return example_pic;
    }

    public String getStandard_jump_url() {
        return standard_jump_url;
    }

    public static class InfoBean {
        public String id = "";
        public String name = "";
        public List<ListBeanX> list = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the live list, so edits to it change the bean.
         */
        public List<ListBeanX> getList() {
            return list;
        }
    }

    public static class ListBeanX {
        public String id = "";
        public String name = "";
        public int select;
        public List<ListBean> list = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSelect() {
            return select;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Nested inside ListBeanX, so outside code names it FeedbackDataBean.ListBeanX.ListBean.
         */
        public static class ListBean {
            public String id = "";
            public String name = "";
            /**
             * select and type default to 0 when not filled.
             */
            public int select;
            public int type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getSelect() {
                return select;
            }

            public int getType() {
                return type;
            }
        }
    }
}
