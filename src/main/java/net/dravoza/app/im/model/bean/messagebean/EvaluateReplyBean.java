package net.dravoza.app.im.model.bean.messagebean;

/**
 * The user's evaluation as the server echoes it: the degree picked (1 satisfied, 2 average, 3 dissatisfied) and a reason.
 */
public class EvaluateReplyBean {
    private int degree;
    private String reason = "";

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
