package net.dravoza.app.im.model.bean.messagebean;

/**
 * Queue state while waiting for a service agent: people ahead and expected wait.
 */
public class EnterQueueBean {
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
