/*
 * The comment detail screen as its presenter sees it: the RxView base, typed with an RxActivity
 * and a ContentLayout, plus one call that shows the loaded detail.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.comment.model.bean.CommentDetailBean;

/**
 * The comment detail page as CommentDetailPresenter drives it.
 */
public interface CommentDetailView extends RxView<RxActivity, ContentLayout> {
    void showDetail(CommentDetailBean commentDetailBean);
}
