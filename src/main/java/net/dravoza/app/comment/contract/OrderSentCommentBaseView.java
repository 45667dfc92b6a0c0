/*
 * Empty view contract that binds RxView to an RxActivity and a ContentLayout.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface OrderSentCommentBaseView extends com.base.ib.rxHelper.RxView<RxActivity, ContentLayout> {
}
