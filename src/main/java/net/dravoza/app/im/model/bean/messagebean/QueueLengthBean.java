package net.dravoza.app.im.model.bean.messagebean;

/**
 * Queue length update while waiting for a service agent.
 */
public class QueueLengthBean {
    private int length;
    private String wait = "";

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }
}
