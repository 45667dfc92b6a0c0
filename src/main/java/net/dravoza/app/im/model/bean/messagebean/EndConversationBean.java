package net.dravoza.app.im.model.bean.messagebean;

/**
 * End of the conversation; reason tells who ended it.
 */
public class EndConversationBean {
    private int reason;

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
