package net.dravoza.app.im.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * One order list page of the chat's order picker, as IMOrderListFragmentPresenter drives it.
 */
public interface IMOrderListFragmentView extends RxView<RxFragment, ContentLayout> {

    void setEmptyText(String text);

    /** Ends the refresh; false also ends paging. */
    void onLoadFinished(boolean hasMore);

    /** action 1 replaces the list (first page), any other appends. */
    void onOrdersLoaded(int action, List<OrderItemBean> orderlist, String sortType);

    @Override
    default RxFragment getLifecycleHost() {
        return (RxFragment) getRxHost();
    }
}
