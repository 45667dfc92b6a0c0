package net.dravoza.app.goodlist.model;

/**
 * The goods-list text helpers (tag spans, joined icon texts) under the name GoodsListAdapter uses:
 * the members are GoodsListUtils'.
 */
public class GoodsTextHelper extends GoodsListUtils {
}
