/*
 * Carries one rich message as four strings, each defaulting to empty. The bean stores the HTML in
 * msgContent as received and neither parses nor escapes it.
 */
package net.dravoza.app.im.model.bean.messagebean;

/**
 * A rich (HTML) chat message: msgContent holds the HTML.
 */
public class RichBean {
    private String msgContent = "";
    private String msgType = "";
    private String uid = "";
    private String avatar = "";

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
