package net.dravoza.app.im.model.bean.messagebean;

/**
 * Server request to say what the user consults about; answered with a consult message.
 */
public class ConsultationBean {
    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
