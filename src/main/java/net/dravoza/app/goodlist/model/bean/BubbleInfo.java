/*
 * Plain holder of three public strings that all start empty, so a key the server leaves out gives
 * empty text rather than null.
 */
package net.dravoza.app.goodlist.model.bean;

/**
 * One atmosphere bubble from "common/bubble": an avatar, an HTML text and an optional jump.
 */
public class BubbleInfo {
    public String desc = "";
    public String avatar = "";
    public String jump_url = "";
}
