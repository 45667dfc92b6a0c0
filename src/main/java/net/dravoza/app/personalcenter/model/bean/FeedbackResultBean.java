/*
 * Carries a single jumpUrl string, empty until set, with a plain getter and setter.
 */
package net.dravoza.app.personalcenter.model.bean;

public class FeedbackResultBean {

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    private String jumpUrl="";
}
