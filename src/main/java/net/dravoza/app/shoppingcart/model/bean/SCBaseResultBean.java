/*
 * Holds the cart summary figures: how many kinds of goods the cart has, how many are selected, and
 * the selected totals as text. It is a plain Serializable holder with one getter and setter per
 * field and no logic of its own.
 */
package net.dravoza.app.shoppingcart.model.bean;

import java.io.Serializable;

public class SCBaseResultBean implements Serializable{
    private int cart_sku_num;//购物车存在多少种商品
    private int selected_sku; //购物车中选中多少种商品
    /**
     * Both money fields start as empty strings rather than null and stay as text, so the bean does
     * no parsing or arithmetic on them.
     */
    private String selected_goods_price = "";//选中商品售价总计
    private String selected_return_money = "";//分享每件商品，用户赚多少钱
    /***************Get/Set************************************************/

    public int getCart_sku_num() {
        return cart_sku_num;
    }

    public void setCart_sku_num(int cart_sku_num) {
        this.cart_sku_num = cart_sku_num;
    }

    public int getSelected_sku() {
        return selected_sku;
    }

    public void setSelected_sku(int selected_sku) {
        this.selected_sku = selected_sku;
    }

    public String getSelected_goods_price() {
        return selected_goods_price;
    }

    public void setSelected_goods_price(String selected_goods_price) {
        this.selected_goods_price = selected_goods_price;
    }

    public String getSelected_return_money() {
        return selected_return_money;
    }

    public void setSelected_return_money(String selected_return_money) {
        this.selected_return_money = selected_return_money;
    }
}
