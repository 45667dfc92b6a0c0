/*
 * Holds one history message as flat fields: ids and text as strings and the time as a long. Each
 * string defaults to empty, so unset fields read as "" rather than null.
 */
package net.dravoza.app.im.model.bean.messagebean;

/**
 * One message of the chat history (chat/loadHisMsgs), as its payload data.
 */
public class IMHistoryBean {
    private String mid = "";
    /**
     * Stays 0 until set. The bean stores whatever number the payload gives and does no conversion.
     */
    private long time;
    private String msgType = "";
    private String uid = "";
    private String avatar = "";
    private String msgContent = "";
    /**
     * Kept as the raw string it arrives as; nothing here parses it.
     */
    private String controls = "";

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getControls() {
        return controls;
    }

    public void setControls(String controls) {
        this.controls = controls;
    }
}
