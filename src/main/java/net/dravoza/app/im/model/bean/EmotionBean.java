/*
 * All three values are fixed by the constructor and exposed only through getters; the empty-string
 * defaults are always overwritten there, so a null argument stays null.
 */
package net.dravoza.app.im.model.bean;

/**
 * One emotion of the emotion panel: its drawable id, the text it stands for in a message
 * (character) and its file name.
 */
public class EmotionBean {
    private int id;
    private String character = "";
    private String faceName = "";

    public EmotionBean(int id, String character, String faceName) {
        this.id = id;
        this.character = character;
        this.faceName = faceName;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }

    public String getFaceName() {
        return faceName;
    }
}
