/*
 * Serializable holder of the new comment's id; the id is an empty string until filled.
 */
package net.dravoza.app.comment.model.bean;

import java.io.Serializable;

/**
 * "goodscomment/add" data: the id of the comment just sent.
 */
public class SentCommentBean implements Serializable {
    public String comment_id = "";
}
