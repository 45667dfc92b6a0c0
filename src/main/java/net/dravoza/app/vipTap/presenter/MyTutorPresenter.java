/*
 * Drives a paged tutor list inside a fragment. Page 1 is requested on creation and again whenever
 * the string "refresh_shopper_fan_list" arrives on the app's RxBus; later pages come from loadData
 * calls with higher page numbers. Page 1 results fill the header and list, and failures there
 * switch the whole view to an error state. Later page results append items, and their failures are
 * toasted while loaded content stays visible. Both paths update hasMorePage, which callers read
 * through canLoadMore before asking for the next page.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.vipTap.model.MyTutorModel;
import net.dravoza.app.vipTap.model.bean.MyTutorBean;
import net.dravoza.app.vipTap.view.MyTutorView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的导师
 */

public class MyTutorPresenter extends RxFragmentPresenter {
    private MyTutorView view;
    private MyTutorBean myTutor;
    private boolean hasMorePage;
    private Subscription subscription;

    public MyTutorPresenter(RxFragment fragment, MyTutorView view) {
        super(fragment);
        this.view = view;
        subscribeRefresh();
    }

    /**
     * Receives every String posted on the bus until the fragment's DESTROY event, and reacts only
     * to the refresh key. The cast assumes getViewContext returns an RxFragment.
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
                        if (s.equals("refresh_shopper_fan_list")){
                            loadData(true,1);
                        }
                    }
                });
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public boolean isShowEmpty() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true,1);
    }

    public void loadData(boolean showLoading,final int page){
        // Cancels a request still in flight, such as a next-page load interrupted by a bus
        // refresh, so its late response cannot overwrite the newer one.
        if (subscription != null) subscription.unsubscribe();
        // View types used in this class are 0 before loading when showLoading is set, 1 once
        // content is shown, and 3 on an HTTP failure of page 1.
        if (showLoading) view.setViewType(0);
        // The footer loading state is reset with false for a fresh list; true is passed once no
        // further pages exist.
        if (page==1) view.showLoading(false);
        // page is requested, selects which handler runs and is passed on to the view.
        subscription = MyTutorModel.getMyTutors(page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getViewContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean resultBean) {
                        if (page == 1) handleFirstPage(resultBean,page);
                        else handleMorePage(resultBean, page);
                    }
                });
    }

    private void handleFirstPage(MapBean resultBean,int page){
        if (!RxResultHelper.isHttpError(view.getContentLayout(),resultBean.getHttpCode())) {
            // "1000" is the success code checked by every presenter here; any other code is shown
            // through RxResultHelper.showError.
            if ("1000".equals(resultBean.getCode())) {
                myTutor = (MyTutorBean) resultBean.getOfType("data");
                // isEmptyData is handed the tutor list itself. When it reports empty, this method
                // changes nothing else and hasMorePage keeps its old value.
                if (!RxResultHelper.isEmptyData(view.getContentLayout(),resultBean.getMsg(),myTutor.list)){
                    view.setViewType(1);
                    // Only a has_more_page of exactly 1 allows another page; for example 0 sets
                    // hasMorePage false and puts the footer into its end state.
                    hasMorePage = myTutor.getHas_more_page() == 1;
                    view.showMyTutor(myTutor);
                    view.showTutorList(myTutor.list,page);
                    if (!hasMorePage) view.showLoading(true);
                }
            } else {
                RxResultHelper.showError(view.getContentLayout(),resultBean);
            }
        }else {
            view.setViewType(3);
        }
    }

    private void handleMorePage(MapBean resultBean,int page){
        String tipStr = "你的网络好像不太给力\n请稍后再试";
        // For later pages an HTTP failure only toasts tipStr, and view type 1 is restored on every
        // branch so items already loaded stay on screen.
        if (!RxResultHelper.isHttpErrorWithToast(tipStr,resultBean.getHttpCode())) {
            if ("1000".equals(resultBean.getCode())) {
                MyTutorBean bean = (MyTutorBean) resultBean.getOfType("data");
                hasMorePage = bean.getHas_more_page() == 1;
                view.setViewType(1);
                view.showTutorList(bean.list,page);
                if (!hasMorePage) view.showLoading(true);
            } else {
                view.setViewType(1);
                ToastUtil.showToast(resultBean.getMsg() + "\n错误code：" + resultBean.getCode());
            }
        }else {
            // The footer is ended, but hasMorePage is left unchanged, so canLoadMore can still
            // allow a retry of the same page.
            view.setViewType(1);
            view.showLoading(true);
        }
    }

    /**
     * Stays false until a successful response reports another page.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }
}
