/*
 * Plain data holder for one share board cell. icon and platform are ints that start at 0 and
 * itemLabel starts empty, so an unset cell has the label "" rather than null.
 */
package net.dravoza.app.share.bean;

/**
 * One platform cell of the share board: its icon, label and platform code.
 */
public class ShareItemBean {
    private int icon;
    private String itemLabel = "";
    private int platform;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
