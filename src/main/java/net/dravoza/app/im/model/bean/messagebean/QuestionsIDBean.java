package net.dravoza.app.im.model.bean.messagebean;

/**
 * A question the user picked from a list: its id and title.
 */
public class QuestionsIDBean {
    private String id = "";
    private String title = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
