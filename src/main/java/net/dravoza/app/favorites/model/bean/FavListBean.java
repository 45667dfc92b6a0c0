/*
 * Plain JSON model for a page of favourite or recommended goods: an explanation line, a more-pages
 * flag held as a string, share info and the goods list. The defaults are non-null, so missing keys
 * leave empty strings, "0" for has_more_page and an empty list.
 */
package net.dravoza.app.favorites.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

/**
 * "favorite/fav_list" (and "favorite/fav_recommend") data: a page of favourited or recommended
 * goods.
 */
public class FavListBean {
    public String top_explain = "";
    public String has_more_page = "0";
    public ShareBean share_info = new ShareBean();
    public List<GoodsListBean> goods_list = new ArrayList<>();

    public String getHas_more_page() { return has_more_page; }
    public ShareBean getShare_info() { return share_info; }
    public List<GoodsListBean> getGoods_list() { return goods_list; }

    /**
     * One goods row; only recommend_status has no getter and is read as a public field.
     */
    public static class GoodsListBean {
        public String goods_id = "";
        public String title = "";
        public String main_pic = "";
        public String sale_price = "";
        public String profit_text = "";
        public String detail_url = "";
        /** 1 for a recommended goods (not in the favourites). */
        public int recommend_status;

        public String getGoods_id() { return goods_id; }
        public String getTitle() { return title; }
        public String getMain_pic() { return main_pic; }
        public String getSale_price() { return sale_price; }
        public String getProfit_text() { return profit_text; }
        public String getDetail_url() { return detail_url; }
    }
}
