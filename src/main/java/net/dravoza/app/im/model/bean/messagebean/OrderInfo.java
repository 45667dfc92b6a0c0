package net.dravoza.app.im.model.bean.messagebean;

/**
 * An order the user consults about, passed to the chat screen as a Serializable extra: the order card with the
 * amount paid.
 */
public class OrderInfo extends OrderBean {
    private String payAmount = "";

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
