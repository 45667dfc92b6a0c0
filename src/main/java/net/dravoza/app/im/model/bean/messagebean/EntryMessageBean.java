/*
 * Holds an entry card: an answer string and an ordered list of EntryList rows, each with id,
 * title, type, cmd and step strings. Every field starts as an empty string or empty list, so the
 * getters return non-null values unless a setter is handed null.
 */
package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry card: the robot's answer text and the entries under it (questions, tutorial steps, or
 * the button that asks for a human agent).
 */
public class EntryMessageBean {
    private String answer = "";
    /**
     * The list keeps the order given by the setter or parser. The getter returns this same list
     * object, not a copy, so a caller that changes it changes the bean.
     */
    private List<EntryList> lists = new ArrayList<>();

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<EntryList> getLists() {
        return lists;
    }

    public void setLists(List<EntryList> lists) {
        this.lists = lists;
    }

    public static class EntryList {
        private String id = "";
        private String title = "";
        private String type = "";
        private String cmd = "";
        private String step = "";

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }
    }
}
