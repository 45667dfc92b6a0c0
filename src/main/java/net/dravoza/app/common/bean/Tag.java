/*
 * Serializable holder of one label text; the text is null until set.
 */
package net.dravoza.app.common.bean;

import java.io.Serializable;

/**
 * A text label shown as a small flag (e.g. a tutor's operations).
 */
public class Tag implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
