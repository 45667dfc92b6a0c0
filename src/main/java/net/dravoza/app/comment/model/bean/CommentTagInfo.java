/*
 * Serializable, so a label can be put into an Intent or Bundle; both fields default to empty
 * strings.
 */
package net.dravoza.app.comment.model.bean;

import java.io.Serializable;

/**
 * One comment label (a filter chip): its id and its text.
 */
public class CommentTagInfo implements Serializable {
    public String label_id = "";
    public String name = "";
}
