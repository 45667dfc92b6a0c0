package net.dravoza.app.logistics.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.contract.ExpressLoadListener;
import net.dravoza.app.logistics.request.MultiExpressRequest;

import rx.functions.Action1;

/**
 * Loads the parcels of an order (order/multexpress) into the page, and urges delivery
 * (order/urgedeliver).
 */
public class MultexpressPresenter {
    private final ExpressLoadListener view;
    private final String orderNo;

    public MultexpressPresenter(ExpressLoadListener view, String orderNo) {
        this.view = view;
        this.orderNo = orderNo;
        load(orderNo, true);
    }

    private RxActivity host() {
        return view.getRxActivity();
    }

    public void load(String orderNo, final boolean showLoading) {
        if (showLoading) view.setLayer(0);
        MultiExpressRequest.fetchMultiExpress(orderNo)
                .compose(HGRxDataHelper.applyBaseMapBeanData(host()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.finishRefresh();
                        view.setLayer(1);
                        if (mapBean.getHttpCode() != 200) {
                            view.showError(3, "");
                        } else if ("1000".equals(mapBean.getCode())) {
                            MultexpressBean data = (MultexpressBean) mapBean.getOfType("data");
                            if (data.getExpressPackages().isEmpty() && data.getWaitDeliverImages().length == 0) {
                                view.showError(2, mapBean.getMsg());
                            } else {
                                view.showExpress(data);
                            }
                        } else {
                            view.showError(2, mapBean.getMsg());
                        }
                    }
                });
    }

    public void urgeDeliver() {
        view.showLoading();
        MultiExpressRequest.urgeDeliver(orderNo)
                .compose(HGRxDataHelper.applyBaseMapBeanData(host()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.hideLoading();
                        ToastUtil.showToast(mapBean.getHttpCode() != 200 ? "你的网络好像不太给力\n请稍后再试" : mapBean.getMsg());
                        if ("1000".equals(mapBean.getCode())) {
                            load(orderNo, false);
                            view.scrollToTop();
                        }
                    }
                });
    }
}
