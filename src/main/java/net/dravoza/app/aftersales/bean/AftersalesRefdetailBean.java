/*
 * A title/content pair filled only through setters. Both start as empty strings, so getters return
 * null only after a setter was given null.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

/**
 * One line of the refund amount explanation (refundapply/refdetail).
 */
public class AftersalesRefdetailBean implements Serializable {
    private String title = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
