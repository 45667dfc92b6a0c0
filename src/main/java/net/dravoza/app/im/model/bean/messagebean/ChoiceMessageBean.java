/*
 * Holds a choice card's data in private fields with getter and setter pairs, with content starting
 * as an empty list.
 */
package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice card: a title and options, each option [choice id, label].
 */
public class ChoiceMessageBean {
    private String title = "";
    /**
     * Each inner list is read by position, id first and label second; nothing here checks that an
     * option has both.
     */
    private List<List<String>> content = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<List<String>> getContent() {
        return content;
    }

    public void setContent(List<List<String>> content) {
        this.content = content;
    }
}
