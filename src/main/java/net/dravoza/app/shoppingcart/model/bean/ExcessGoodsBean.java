/*
 * Serializable data holder for a list of rows. The list starts empty, but every ListBean field
 * except show_type starts null, so callers must null-check the strings and icon.
 */
package net.dravoza.app.shoppingcart.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * cart/excessgoods: rows of shop tabs and goods, each row drawn by its show_type.
 */
public class ExcessGoodsBean implements Serializable {
    /**
     * Starts as an empty list. setList(null) replaces it, so getList can return null after that.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One row. cprice and num are kept as strings, so callers parse them before any arithmetic.
     */
    public static class ListBean implements Serializable {
        /**
         * 0 when never set, which is also a valid int, so a missing type cannot be told apart from
         * type 0.
         */
        private int show_type;
        private String title;
        private String sub_title;
        private String tips_txt;
        private String images;
        private String av_zvalue;
        private String av_fvalue;
        private String cprice;
        private String num;
        /**
         * Serializing a ListBean with a non-null icon also serializes the IconBean. That IconBean
         * must be Serializable itself, or writing fails with NotSerializableException.
         */
        private IconBean icon;

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getTips_txt() {
            return tips_txt;
        }

        public void setTips_txt(String tips_txt) {
            this.tips_txt = tips_txt;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }
    }
}
