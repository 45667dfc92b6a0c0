package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * A welcome (or robot answer) card: the answer text, a title over the suggested questions (each
 * [question id, text]), and the control buttons sent beside it (ControlBean).
 */
public class WelcomeMessageBean {
    private String answer = "";
    private String title = "";
    private List<List<String>> questions = new ArrayList<>();

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<List<String>> getQuestions() {
        return questions;
    }

    public void setQuestions(List<List<String>> questions) {
        this.questions = questions;
    }

    /** A button under the card; type "url" opens the external URL configured for cmd. */
    public static class ControlBean {
        public String type = "";
        public String title = "";
        public String cmd = "";
    }
}
