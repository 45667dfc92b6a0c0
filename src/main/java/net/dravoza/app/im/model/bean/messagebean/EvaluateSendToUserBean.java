package net.dravoza.app.im.model.bean.messagebean;

/**
 * The agent's request that the user evaluates the service.
 */
public class EvaluateSendToUserBean {
    private String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
