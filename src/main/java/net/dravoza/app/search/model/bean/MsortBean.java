/*
 * Plain data holder for one sort tab. The flags are strings, so they must be compared as text.
 * display_type and def_select start as "0", which means not toggling and not preselected, while id
 * and text start empty.
 */
package net.dravoza.app.search.model.bean;

/**
 * One sort tab of a goods list (search results, category lists): display_type "1" toggles between
 * ascending and descending order; def_select "1" is the tab selected at first.
 */
public class MsortBean {
    public String id = "";
    public String text = "";
    public String display_type = "0";
    public String def_select = "0";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getDisplay_type() { return display_type; }
    public void setDisplay_type(String display_type) { this.display_type = display_type; }
    public String getDef_select() { return def_select; }
    public void setDef_select(String def_select) { this.def_select = def_select; }
}
