/*
 * Holds the data of the category page: a list of first-level categories, each with a title, grid
 * children and header ads. Every string and list field starts non-null and empty, so a part
 * missing from the answer reads as empty rather than null. The setters can still store null.
 */
package net.dravoza.app.category.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "category/list" data: the first-level categories, each with its child rows and header ads.
 */
public class CategoryBean {
    /**
     * Empty by default, so iterating it is safe before or without any parsed data.
     */
    public List<CategoryDetailBean> category = new ArrayList<>();

    public List<CategoryDetailBean> getCategory() { return category; }
    public void setCategory(List<CategoryDetailBean> category) { this.category = category; }

    public static class CategoryDetailBean {
        public String text = "";
        public List<ChildBean> child = new ArrayList<>();
        /**
         * Empty when a category has no header pictures.
         */
        public List<AdsBean> ads_list = new ArrayList<>();

        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public List<ChildBean> getChild() { return child; }
        public void setChild(List<ChildBean> child) { this.child = child; }
        public List<AdsBean> getAds_list() { return ads_list; }
        public void setAds_list(List<AdsBean> ads_list) { this.ads_list = ads_list; }

        /** A header picture; img_ratio is height / width, 0 for the default ratio. */
        public static class AdsBean {
            public String url = "";
            public String jump_url = "";
            /**
             * Defaults to 0 when absent, which selects the default ratio; e.g. width 720 with
             * ratio 0.5 gives a 360-high picture.
             */
            public float img_ratio;

            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getJump_url() { return jump_url; }
            public void setJump_url(String jump_url) { this.jump_url = jump_url; }
            public float getImg_ratio() { return img_ratio; }
            public void setImg_ratio(float img_ratio) { this.img_ratio = img_ratio; }
        }

        /** A row of the category grid: show_type 1 is a label, any other value an image item. */
        public static class ChildBean {
            public String text = "";
            public String pic = "";
            public String jump_url = "";
            /**
             * Defaults to 0 when absent, so such a row counts as an image item, not a label.
             */
            public int show_type;

            public String getText() { return text; }
            public void setText(String text) { this.text = text; }
            public String getPic() { return pic; }
            public void setPic(String pic) { this.pic = pic; }
            public String getJump_url() { return jump_url; }
            public void setJump_url(String jump_url) { this.jump_url = jump_url; }
            public int getShow_type() { return show_type; }
            public void setShow_type(int show_type) { this.show_type = show_type; }
        }
    }
}
