package net.dravoza.app.im.model.bean.messagebean;

/**
 * Answer to hello: the user's id on the chat server.
 */
public class HelloDataBean {
    private String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
