/*
 * Declares the callbacks a comment list item uses to reach its presenter: open an image gallery,
 * save an item's images, or share the item.
 */
package net.dravoza.app.comment.presenter;

import java.util.List;

import net.dravoza.app.comment.model.bean.CommentBean;

public interface CommentActions {


    void openGallery(int position, List<String> urls, CommentBean.ListBean item);

    void saveImages(CommentBean.ListBean item);

    void shareComment(CommentBean.ListBean item);
}
