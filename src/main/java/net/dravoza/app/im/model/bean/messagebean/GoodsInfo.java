/*
 * Holds seven string properties of a merchandise item, such as its image, link and prices, as a
 * Serializable bean with public fields plus getters and setters and no logic.
 */
package net.dravoza.app.im.model.bean.messagebean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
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

    public String getMerchLink() {
        return merchLink;
    }

    public void setMerchLink(String merchLink) {
        this.merchLink = merchLink;
    }

    public String getLinkqimi() {
        return linkqimi;
    }

    public void setLinkqimi(String linkqimi) {
        this.linkqimi = linkqimi;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * All fields are public and start as null; prices are kept as strings, so any parsing,
     * arithmetic or formatting is left to the caller.
     */
    public String merch;
    public String merchId;
    public String merchImg;
    public String merchLink;
    public String linkqimi;
    public String originalPrice;
    public String price;
}
