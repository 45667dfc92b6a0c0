/*
 * Serializable holder of one picture path; the path is an empty string until filled.
 */
package net.dravoza.app.comment.model.bean;

import java.io.Serializable;

/**
 * One picture of a material-circle post: its url.
 */
public class MediaInfoBean implements Serializable {
    public String path = "";
}
