/*
 * Carries one goods row as public fields that SellOrderGoodsListView reads directly; the price
 * stays a string, and only num is an int, shown as "x" plus the count.
 */
package net.dravoza.app.ordercomfirm.bean;

import java.io.Serializable;

/**
 * One goods line of the confirm page.
 */
public class OrderConfirmGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id = "";
    public String sku_id = "";
    public String title = "";
    public String images = "";
    public String sku_desc = "";
    public String cprice = "";
    public int num;
}
