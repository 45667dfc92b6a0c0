package net.dravoza.app.im.view;

import android.app.Activity;

import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.im.model.bean.IMOrderListBean;

/**
 * The chat's order sheet (my orders / other orders), as IMOrderListActivityPresenter drives it.
 */
public interface IMOrderListView extends RxView<Activity, ContentLayout> {

    /** Shows the tabs only when there are other orders. */
    void updateTabVisibility(IMOrderListBean bean);

    void onOrdersLoaded(IMOrderListBean bean);

    @Override
    default Activity getLifecycleHost() {
        return (Activity) getRxHost();
    }
}
