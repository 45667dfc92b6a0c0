package net.dravoza.app.mainTab.model;

/**
 * One tab of the bottom bar: its title, its index, the icon shown while unselected and the
 * drawable (an animation) shown while selected.
 */
public class TabItem {
    private String title;
    private int position;
    private int normalIcon;
    private int selectedAnim;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public int getSelectedAnim() {
        return selectedAnim;
    }

    public void setSelectedAnim(int selectedAnim) {
        this.selectedAnim = selectedAnim;
    }
}
