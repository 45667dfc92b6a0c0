/*
 * Data holder for an icon label. The text and colours come from IconStyle, and this class adds a
 * size, an image link, a button type and a jump link, all set through plain accessors. The
 * five-argument constructor fills the style fields through the inherited setters.
 */
package net.dravoza.app.common.view.iconview.bean;

/**
 * An icon label of a goods or order line: its style, a font size (0: the view's own), an image
 * used instead of the text, and for button icons their type and link.
 */
public class IconBean extends IconStyle {
    private int size;
    private String img_url;
    private int button_type;
    private String jump_url;

    public IconBean() {
    }

    /**
     * Leaves img_url, button_type and jump_url at their defaults of null, 0 and null.
     */
    public IconBean(String text, String text_color, String border_color, String bg_color, int size) {
        setText(text);
        setText_color(text_color);
        setBorder_color(border_color);
        setBg_color(bg_color);
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setButton_type(int button_type) {
        this.button_type = button_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
