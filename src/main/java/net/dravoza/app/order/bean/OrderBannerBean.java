package net.dravoza.app.order.bean;

import java.io.Serializable;

/**
 * ads/orderlist: the banner above the order list (image url, width/height ratio, link).
 */
public class OrderBannerBean implements Serializable {
    private String url = "";
    private String img_ratio = "";
    private String jump_url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_ratio() {
        return img_ratio;
    }

    public void setImg_ratio(String img_ratio) {
        this.img_ratio = img_ratio;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
