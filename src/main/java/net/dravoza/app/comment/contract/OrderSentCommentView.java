/*
 * Activity view contract through which a presenter shows an order's comment data, a page of its
 * goods with the page number, and the refresh state.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.OrderSentCommentBean;

public interface OrderSentCommentView extends com.base.ib.rxHelper.RxView<RxActivity, ContentLayout> {

    void showOrderComment(OrderSentCommentBean commentBean);
    void setRefreshing(boolean isRefreshing);
    void showGoodsList(List<OrderSentCommentBean.GoodsBean> lists,int page);
}
