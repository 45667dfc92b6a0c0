/*
 * Serializable holder for one notice line, with plain accessors over its id, its text, its link
 * and its event code.
 */
package net.dravoza.app.common.view.noticeview;

import java.io.Serializable;

/**
 * A notice line: its text, and what a tap does (event "0" nothing, "1" the view's own action,
 * "2" open url).
 */
public class NoticeBean implements Serializable {
    private String id;
    private String txt;
    private String url;
    /**
     * A string code, not an int, and null until it is set; the other fields also start null.
     */
    private String event;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
