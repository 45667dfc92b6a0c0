/*
 * Loads a paged fan list for a fragment and passes each result to its FansFragmentView. loadFans
 * starts a request for one page. Page 1 goes to onFirstPageLoaded, which fills the summary, header
 * and list; later pages go to onNextPageLoaded. Both set hasMore, which canLoadMore reports to the
 * view before it asks for another page. A String posted on the shared RxBusHolder bus can reload
 * page 1 until the fragment is destroyed.
 */
package net.dravoza.app.vip.event;

import android.content.Intent;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseFragmentPresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.gui.FansDetailActivity;
import net.dravoza.app.vip.gui.OpenVipFansActivity;
import net.dravoza.app.vip.model.FansApi;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.view.FansFragmentView;

import rx.Subscription;
import rx.functions.Action1;

public class FansFragmentPresenter extends BaseFragmentPresenter{

    private FansFragmentView view;
    /**
     * Handle of the request in flight; loadFans cancels it before starting another, so a late
     * response for an older page cannot overwrite a newer one.
     */
    private Subscription subscription;
    private FansListBean fansList;
    private String type = "1";//1 vip粉丝 默认是vip粉丝
    /**
     * Whether the server reported another page after the last one loaded; a failed next-page
     * request leaves it unchanged.
     */
    private boolean hasMore;

    public FansFragmentPresenter(RxFragment fragment, FansFragmentView target){
        super(fragment);
        view = target;
        // getArguments() must be set before this presenter is built; an int argument 0 gives type
        // "0", and a missing one gives "1".
        type =  fragment.getArguments().getInt("type",1)+"";
        // Runs after view is assigned, because the subscription binds to the view's RxContext.
        subscribeRefreshEvent();
    }


    private void subscribeRefreshEvent() {
        // Bound to the fragment's DESTROY event, so the listener goes away with the fragment;
        // every String on the shared bus arrives here, but only "refresh_shopper_fan_list" reloads
        // page 1 with layer 0 shown.
        RxBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(((RxFragment)view.getRxContext()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String aVoid) {
                        onRefreshEvent(aVoid);
                    }

                    public void onRefreshEvent(String s){
                        if(s.equals("refresh_shopper_fan_list")){
                            loadFans(true,1);
                        }
                    }
                });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean hasPageName() {
        return false;
    }

    public String getType() {
        return type;
    }

    public void loadFans(boolean submit,final int page){
        if(subscription != null){
            subscription.unsubscribe();
        }
        // A load-more call passes false, so the list is not covered by layer 0 while the next page
        // loads.
        if(submit){
            view.setContentLayer(0);
        }
        // Page 1 clears the list's end state, so load-more works again after a reload.
        if(page==1){//设置分页加载控制
            view.showLoading(false);
        }
        subscription = FansApi.getFansList(type, page + "")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(page==1){
                            onFirstPageLoaded(mapBean,page);
                        }else{
                            onNextPageLoaded(mapBean,page);
                        }
                    }
                });
    }

    private void onFirstPageLoaded(MapBean mapBean,int page){
        // An HTTP failure on page 1 shows layer 3 instead of the list; only code "1000" counts as
        // success, and any other code goes to showErrorCode.
        if(!RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())) {
                fansList = (FansListBean) mapBean.getOfType("data");
                view.showFansSummary(fansList);
                view.showFansList(fansList);
                // Summary and header are filled before the emptiness check, so they update even
                // when getFans_data() is empty; only a non-empty list switches to layer 1 and
                // reaches showFansPage.
                if(!RxResultHelper.isEmptyData(view.getContentLayout(), "还没有粉丝哦", fansList.getFans_data())){
                    view.setContentLayer(1);
                    // has_more_page must equal 1 exactly; any other value marks the list as ended.
                    hasMore =  fansList.getHas_more_page()==1;
                    view.showFansPage(fansList, page);
                    if(!hasMore){
                        view.showLoading(true);
                    }
                }
            } else {
                RxResultHelper.showErrorCode(view.getContentLayout(),mapBean);
            }
        }else{
            view.setContentLayer(3);
        }
    }

    private void onNextPageLoaded(MapBean mapBean,int page){
        // A later page never leaves layer 1: a network failure shows a toast and marks the list
        // ended, and a non-"1000" code puts msg and code in a toast.
        if(!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())) {
                FansListBean nextPageFansList = (FansListBean) mapBean.getOfType("data");
                hasMore =  nextPageFansList.getHas_more_page()==1;
                view.setContentLayer(1);
                view.showFansPage(nextPageFansList, page);
                if(!hasMore){
                    view.showLoading(true);
                }
            }else{
                view.setContentLayer(1);
                ToastUtil.show(mapBean.getMsg()+"\n错误code："+mapBean.getCode());
            }
        }else{
            view.setContentLayer(1);
            view.showLoading(true);
        }
    }

    /**
     * False until a first page with has_more_page 1 arrives.
     */
    public boolean canLoadMore() {
        return hasMore;
    }


    /**
     * Passes the fan as the "data" extra, which FansDetailActivity reads with getParcelableExtra;
     * started through the fragment.
     */
    public void openFansDetail(FansListBean.FansDataBean data) {
        Intent intent = new Intent();
        intent.setClass(view.getRxFragment().getActivity(), FansDetailActivity.class);
        intent.putExtra("data", data);
        view.getRxFragment().startActivity(intent);
    }

    /**
     * Same "data" extra, but started from the fragment's host activity.
     */
    public void openVipFansPage(FansListBean.FansDataBean data) {
        Intent intent = new Intent(view.getRxFragment().getActivity(), OpenVipFansActivity.class);
        intent.putExtra("data",data);
        view.getRxFragment().getActivity().startActivity(intent);
    }
}
