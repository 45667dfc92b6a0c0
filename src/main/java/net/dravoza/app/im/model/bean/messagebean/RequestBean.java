package net.dravoza.app.im.model.bean.messagebean;

/**
 * A request for a human agent (requestCSA) and the choice it was made for.
 */
public class RequestBean {
    private String choice = "";

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}
