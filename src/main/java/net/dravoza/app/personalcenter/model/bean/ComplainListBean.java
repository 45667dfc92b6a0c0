/*
 * Holds one page of complaint records: an int flag for whether a further page exists and a list of
 * ComplainBean entries, each a set of string fields with getters and setters. The list starts
 * empty and every string field starts as an empty string, so a new instance returns no nulls until
 * a setter is given one.
 */
package net.dravoza.app.personalcenter.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉列表的Bean()
 */
public class ComplainListBean {

    /**
     * Kept as an int rather than a boolean, and the shown code does not say which values mean
     * another page exists.
     */
    private int has_more_page; //获取是否有下一页
    private List<ComplainBean> list=new ArrayList<>();//投诉列表

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<ComplainBean> getList() {
        return list;
    }

    public void setList(List<ComplainBean> list) {
        this.list = list;
    }

    /**
     * One complaint record. All seven fields are strings that start empty.
     */
    public static class ComplainBean {

        private String id="";//投诉ID
        private String type2="";//投诉类型
        private String r_content="";
        private String r_time="";
        private String f_content="";
        private String f_time="";
        private String r_service="";


        public String getR_service() {
            return r_service;
        }

        public void setR_service(String r_service) {
            this.r_service = r_service;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getF_content() {
            return f_content;
        }

        public void setF_content(String f_content) {
            this.f_content = f_content;
        }

        /**
         * Four getters (f_time, type2, r_content, r_time) turn a null stored through the setter
         * into an empty string. getId, getF_content and getR_service return the field as stored,
         * so they return null after a null is set.
         */
        public String getF_time() {
            return f_time==null?"":f_time;
        }

        public void setF_time(String f_time) {
            this.f_time = f_time;
        }

        public String getType2() {
            return type2==null?"":type2;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        public String getR_content() {
            return r_content==null?"":r_content;
        }

        public void setR_content(String r_content) {
            this.r_content = r_content;
        }

        public String getR_time() {
            return r_time==null?"":r_time;
        }

        public void setR_time(String r_time) {
            this.r_time = r_time;
        }
    }
}
