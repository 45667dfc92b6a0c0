/*
 * Plain model that holds the favourited ids as one comma-joined string, empty by default;
 * splitting it is left to the reader.
 */
package net.dravoza.app.favorites.model.bean;

/**
 * "favorite/goods_list_id" data: the favourited goods ids joined with commas.
 */
public class FavoriteGoodsListIdBean {
    public String goods_id_list = "";

    public String getGoods_id_list() { return goods_id_list; }
    public void setGoods_id_list(String goods_id_list) { this.goods_id_list = goods_id_list; }
}
