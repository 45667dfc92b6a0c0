/*
 * Adds the data around the goods to the shared goods-list page: share_info for sharing the
 * subject, source_data for the header sections, and jump_from. The share object and the section
 * list start non-null, so a missing key gives an empty header and a default ShareBean. Each
 * SourceDataBean carries a container for every section kind, and its type tells which one the page
 * should read. The nested types expose getters only, so they are filled through their public
 * fields.
 */
package net.dravoza.app.goodlist.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * A subject (collection) page ("subject/newlist", "subject/burstinglist"): a page of goods plus
 * the header resource sections and the share info.
 */
public class GoodsSubjectBean extends BaseGoodsListBean {
    /**
     * jump_from has neither getter nor setter, so it is read only through the field; it stays 0
     * when omitted.
     */
    public int jump_from;
    public ShareBean share_info = new ShareBean();
    public List<SourceDataBean> source_data = new ArrayList<>();

    public ShareBean getShare_info() { return share_info; }
    public void setShare_info(ShareBean share_info) { this.share_info = share_info; }
    public List<SourceDataBean> getSource_data() { return source_data; }
    public void setSource_data(List<SourceDataBean> source_data) { this.source_data = source_data; }

    /**
     * One header section. type 1 pictures, 2 navigation menus, 3 statistics, 4 text cells;
     * is_float 1 puts it in the floating header.
     */
    public static class SourceDataBean {
        /**
         * Both default to 0, which is none of the listed section kinds, and the section then stays
         * out of the floating header.
         */
        public int type;
        public int is_float;
        /**
         * All four containers start non-null whatever the type, so a reader can take the one its
         * type names without a null check, even when the server sent only that one.
         */
        public List<ImageBean> images = new ArrayList<>();
        public List<NavigationBean> navigation = new ArrayList<>();
        public StatisticsBean statistics = new StatisticsBean();
        public List<TextBean> text = new ArrayList<>();

        public int getType() { return type; }
        public int getIs_float() { return is_float; }
        public List<ImageBean> getImages() { return images; }
        public List<NavigationBean> getNavigation() { return navigation; }
        public StatisticsBean getStatistics() { return statistics; }
        public List<TextBean> getText() { return text; }

        public static class ImageBean {
            public String id = "";
            public String pic = "";
            public String jump_url = "";
            public float hw_ratio;

            public String getPic() { return pic; }
            public String getJump_url() { return jump_url; }
            public float getHw_ratio() { return hw_ratio; }
        }

        /** A menu of the subject; position is set by the navigation view. */
        public static class NavigationBean {
            public String menu_id = "";
            public String title = "";
            public String pic = "";
            public int is_select;
            /**
             * position is the only private field here and the only one with a setter; getPosition
             * returns 0 until setPosition has been called.
             */
            private int position;

            public String getMenu_id() { return menu_id; }
            public String getTitle() { return title; }
            public String getPic() { return pic; }
            public int getIs_select() { return is_select; }
            public int getPosition() { return position; }
            public void setPosition(int position) { this.position = position; }
        }

        public static class StatisticsBean {
            public String update_time = "";
            /**
             * list starts empty and update_time blank, so an omitted statistics object still
             * yields no items instead of null.
             */
            public List<StatisticsItemBean> list = new ArrayList<>();

            public String getUpdate_time() { return update_time; }
            public List<StatisticsItemBean> getList() { return list; }
        }

        public static class StatisticsItemBean {
            public String title = "";
            public String desc = "";

            public String getTitle() { return title; }
            public String getDesc() { return desc; }
        }

        public static class TextBean {
            public String text = "";
            public String text_color = "";
            public String bg_color = "";
            /**
             * text_size and alignment default to 0, which the alignment comment makes
             * left-aligned; the colours are plain strings left blank when omitted, so any colour
             * parsing must allow for a missing value.
             */
            public int text_size;
            /** 0 left, 1 centre, 2 right. */
            public int alignment;
            /** Four dp values as a JSON array: left, top, right, bottom. */
            public String padding = "";

            public String getText() { return text; }
            public String getText_color() { return text_color; }
            public String getBg_color() { return bg_color; }
            public int getText_size() { return text_size; }
            public int getAlignment() { return alignment; }
            public String getPadding() { return padding; }
        }
    }
}
