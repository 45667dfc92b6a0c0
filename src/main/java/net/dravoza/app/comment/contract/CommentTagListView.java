package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentTagInfo;

/**
 * Fragment-scoped contract for comments filtered by tag. showCommentList receives the items
 * together with the page number they were fetched for.
 */
public interface CommentTagListView extends com.base.ib.rxHelper.RxView<RxFragment, ContentLayout> {
    /**
     * 分类标签列表
     * @param lists
     * @param defaultTag
     */
    void showTags(List<CommentTagInfo> lists, String defaultTag);

    /**
     * 刷新状态
     * @param isRefreshing
     */
    void setRefreshing(boolean isRefreshing);

    /**
     * Comment部分信息
     * @param commentBean
     */
    void showCommentInfo(CommentBean commentBean);

    /**
     * 评论列表
     * @param lists
     * @param page
     */
    void showCommentList(List<CommentBean.ListBean> lists,int page);

    /**
     * 开始刷新
     */
    void onRefreshStart();
    /**
     * 刷新结束
     */
    void onRefreshEnd();
}
