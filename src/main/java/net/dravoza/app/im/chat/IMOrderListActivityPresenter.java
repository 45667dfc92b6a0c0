/*
 * Loads the chat order list into an IMOrderListView. loadOrderList sets status 0, requests
 * IMOrderModel.getIMOrderList through the content-layout transformer, and sets status 1 again on
 * an HTTP error, on any other code, or when data is present. Only code 85 with non-empty data
 * reaches updateTabVisibility and then onOrdersLoaded, in that order. close finishes the view's
 * lifecycle host.
 */
package net.dravoza.app.im.chat;

import android.app.Activity;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.im.model.bean.IMOrderListBean;
import net.dravoza.app.im.view.IMOrderListView;

import rx.functions.Action1;

public class IMOrderListActivityPresenter {
    private String TAG = "IMOrderListActivityPresenter";
    private IMOrderListView view;

    /**
     * The activity argument is not stored; closing goes through the view's lifecycle host instead.
     */
    public IMOrderListActivityPresenter(Activity activity, IMOrderListView mIMOrderListView) {
        this.view = mIMOrderListView;
    }

    public void close() {
        view.getLifecycleHost().finish();
    }

    public void loadOrderList() {
        view.setViewStatus(0);
        net.dravoza.app.im.model.IMOrderModel.getIMOrderList().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getLifecycleHost())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (RxResultHelper.isHttpError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    view.setViewStatus(1);
                } else if ("85".equals(mapBean.getCode())) {
                    // The cast assumes a code-85 response carries an IMOrderListBean under "data".
                    IMOrderListBean bean = (IMOrderListBean) mapBean.getOfType("data");
                    // When isEmptyData reports empty, the status is left at 0.
                    if (!RxResultHelper.isEmptyData(view.getContentLayout(), mapBean.getMsg(), bean)) {
                        view.setViewStatus(1);
                        view.updateTabVisibility(bean);
                        view.onOrdersLoaded(bean);
                    }
                } else {
                    ToastUtil.showLong(mapBean.getMsg());
                    view.setViewStatus(1);
                }
            }
        });
    }
}
