/*
 * Holds one ListBean per day, each with that day's total, an is_expand flag and its ItemBean
 * entries of picture and text. All fields default to empty values, so missing JSON keys give empty
 * values instead of null.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans increase by day (fans/recommend_list): each day's count and the new fans of that day.
 */
public class FansIncreaseBean {
    public List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        public String date = "";
        /**
         * A separate count from the server; it is not computed from items.size() and can differ
         * from it.
         */
        public int total;
        public int is_expand;
        public List<ItemBean> items = new ArrayList<>();

        public String getDate() {
            return date;
        }

        public int getTotal() {
            return total;
        }

        public int getIs_expand() {
            return is_expand;
        }

        public List<ItemBean> getItems() {
            return items;
        }
    }

    public static class ItemBean {
        public String pic = "";
        public String text = "";

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }
    }
}
