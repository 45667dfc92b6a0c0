package net.dravoza.app.message.bean;

/**
 * One stored message of the message box: its type, time and the message as JSON text.
 */
public class MessageDBBean {
    private String type;
    private long time;
    private String message_json;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage_json() {
        return message_json;
    }

    public void setMessage_json(String message_json) {
        this.message_json = message_json;
    }
}
