/*
 * Serializable base that holds an icon label's text and three colour strings, read and written
 * through plain getters and setters; IconBean extends it.
 */
package net.dravoza.app.common.view.iconview.bean;

import java.io.Serializable;

/**
 * How an icon label looks: its text and its text, border and background colours ("#RRGGBB").
 */
public class IconStyle implements Serializable {
    /**
     * All four fields start null and are stored exactly as given, with no check of the colour
     * format.
     */
    private String text;
    private String text_color;
    private String border_color;
    private String bg_color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }
}
