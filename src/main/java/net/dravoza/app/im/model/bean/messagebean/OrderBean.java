/*
 * Carries an order card as plain strings, price, quantity and timestamp included. The bean parses
 * no numbers, so values display exactly as received. It implements Serializable so that it and
 * subclasses such as OrderInfo can be put into an intent. Every field defaults to an empty string.
 */
package net.dravoza.app.im.model.bean.messagebean;

import java.io.Serializable;

/**
 * The order card carried in an order message's msgContent.
 */
public class OrderBean implements Serializable {
    private String merch = "";
    private String merchId = "";
    private String merchImg = "";
    private String orderId = "";
    private String price = "";
    /**
     * Quantity and price stay as text, so any arithmetic on them needs the caller to parse them
     * first.
     */
    private String quantity = "";
    private String skuId = "";
    private String sku1 = "";
    private String sku2 = "";
    /**
     * The timestamp is a string, so ordering orders by time means parsing it first. An empty value
     * means it was never set.
     */
    private String timestamp = "";
    private String owner = "";
    /**
     * Owner and status are free strings; the bean gives them no fixed set of values.
     */
    private String status = "";

    public String getMerch() {
        return merch;
    }

    public void setMerch(String merch) {
        this.merch = merch;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getMerchImg() {
        return merchImg;
    }

    public void setMerchImg(String merchImg) {
        this.merchImg = merchImg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSku1() {
        return sku1;
    }

    public void setSku1(String sku1) {
        this.sku1 = sku1;
    }

    public String getSku2() {
        return sku2;
    }

    public void setSku2(String sku2) {
        this.sku2 = sku2;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
