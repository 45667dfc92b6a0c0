/*
 * Fixed once built: icon and name are set only by the constructor and read through getters.
 */
package net.dravoza.app.im.model.bean;

/**
 * One cell of the chat's "more" panel: its icon and name.
 */
public class AddMoreBean {
    private int icon;
    private String name;

    public AddMoreBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
