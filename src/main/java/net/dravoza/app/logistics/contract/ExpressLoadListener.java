/*
 * The view side that MultexpressPresenter calls. It receives the parsed MultexpressBean, the empty
 * or error layers, and the loading, refresh-done and scroll signals. As an RxView, it is tied to
 * an RxActivity and a ContentLayout.
 */
package net.dravoza.app.logistics.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.logistics.bean.MultexpressBean;

/**
 * The multi-parcel logistics page as MultexpressPresenter drives it.
 */
public interface ExpressLoadListener extends RxView<RxActivity, ContentLayout> {
    void showExpress(MultexpressBean data);

    /** layerType 2 empty, 3 error; msg replaces the layer's text when given. */
    void showError(int layerType, String msg);

    void finishRefresh();

    void showLoading();

    void hideLoading();

    void scrollToTop();
}
