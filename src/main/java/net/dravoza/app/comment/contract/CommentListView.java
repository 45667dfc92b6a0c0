/*
 * View contract for a comment list fragment: the presenter pushes the header comment info, one
 * page of entries with its page number, and the refresh state.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.CommentBean;

public interface CommentListView extends com.base.ib.rxHelper.RxView<RxFragment, ContentLayout> {

    void showCommentInfo(CommentBean commentBean);

    void showCommentDetail(CommentBean commentBean,List<CommentBean.ListBean> lists, int page);

    void setRefreshing(boolean isRefreshing);
}
