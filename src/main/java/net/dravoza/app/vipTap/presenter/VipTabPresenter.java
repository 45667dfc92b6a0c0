/*
 * Loads the VIP tab data for a fragment and reloads it when the bus string
 * "refresh_shopper_vip_tab" arrives or when onReload runs. No subscription is kept, so repeated
 * loads are not cancelled and each response reaches the view in arrival order. A response code of
 * "6333" also posts "refresh_replace_vip_tab" on the same bus before showing the error, so other
 * subscribers on that key can react.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.vipTap.model.DistributionIndexModel;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;
import net.dravoza.app.vipTap.view.VipTabView;

import rx.functions.Action1;

public class VipTabPresenter extends RxFragmentPresenter {
    private VipTabView view;
    public VipTabPresenter(RxFragment fragment, VipTabView view) {
        super(fragment);
        this.view = view;
        subscribeRefresh();
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public boolean isShowEmpty() {
        return false;
    }

    public void loadTabs(boolean showLoading) {
        if (showLoading) view.setViewType(0);
        // Each call starts an independent request; nothing cancels an earlier one still in flight.
        DistributionIndexModel.getDistributionIndex().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getViewContext())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean resultBean) {
                if (!RxResultHelper.isHttpError(view.getContentLayout(),resultBean.getHttpCode())) {
                    if ("1000".equals(resultBean.getCode())) {
                        VIPTabBean bean = (VIPTabBean) resultBean.getOfType("data");
                        // When isEmptyData reports the bean empty, the view type is not changed
                        // here.
                        if (!RxResultHelper.isEmptyData(view.getContentLayout(),resultBean.getMsg(),bean)){
                            view.setViewType(1);
                            view.setData(bean);
                        }
                    } else if(resultBean.getCode().equals("6333")){
                        // The event is posted before the error is shown, and the error still
                        // appears on this tab.
                        RxBusHolder.getInstance().getBus().post(String.class,"refresh_replace_vip_tab");
                        RxResultHelper.showError(view.getContentLayout(),resultBean);
                    }else
                        RxResultHelper.showError(view.getContentLayout(),resultBean);
                } else {
                    view.setViewType(3);
                }
            }
        });
    }

    /**
     * Receives every String on the bus until the fragment's DESTROY event; the cast assumes the
     * view context is an RxFragment.
     */
    private void subscribeRefresh(){
        RxBusHolder.getInstance()
                .getBus()
                .toObservable(String.class)
                .compose(((RxFragment)view.getViewContext()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1(){
                    @Override
                    public void call(Object o) {
                        onRefreshEvent((String) o);
                    }

                    public void onRefreshEvent(String s) {
                        if (s.equals("refresh_shopper_vip_tab")){
                            loadTabs(true);
                        }
                    }
                });
    }

    /**
     * The reload path always shows the loading view type before fetching again.
     */
    @Override
    public void onReload() {
        super.onReload();
        loadTabs(true);
    }
}
