/*
 * Plain data holder for one keyword. Every field starts as an empty string rather than null, so a
 * bean built with the default constructor can be read without null checks until a setter is passed
 * null. The accessors only read and write the public fields.
 */
package net.dravoza.app.search.model.bean;

/**
 * A search keyword: its text, an optional jump instead of a search, and its chip's colours/icon.
 */
public class KeywordBean {
    public String text = "";
    public String jump_url = "";
    public String text_color = "";
    public String bg_color = "";
    public String icon = "";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getJump_url() { return jump_url; }
    public void setJump_url(String jump_url) { this.jump_url = jump_url; }
    public String getText_color() { return text_color; }
    public void setText_color(String text_color) { this.text_color = text_color; }
    public String getBg_color() { return bg_color; }
    public void setBg_color(String bg_color) { this.bg_color = bg_color; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
