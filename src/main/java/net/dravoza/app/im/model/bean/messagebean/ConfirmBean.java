package net.dravoza.app.im.model.bean.messagebean;

/**
 * The server's confirmation of a sent message: its client id (cmid) and confirm state (1 sent).
 */
public class ConfirmBean {
    private String cmid = "";
    private int confirm;
    private String mid = "";

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
