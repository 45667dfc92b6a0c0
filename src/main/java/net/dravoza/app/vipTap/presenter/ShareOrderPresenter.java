/*
 * Loads a paged list of share orders for a fragment, keyed by an integer type, and shows a summary
 * with the first page. The first load waits for onLazyLoad. A "refresh_comment" string posted on
 * the shared RxBus reloads page 1 until the fragment is destroyed. Each response sets hasMorePage
 * and the day cursor that the next requestPage call sends, so pages go in order from 1, and
 * canLoadMore tells the view whether to ask for another.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseFragmentPresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.comment.presenter.RxBusHolder;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.view.PlaceholderView;
import net.dravoza.app.vipTap.view.ShareOrderView;
import net.dravoza.app.vipTap.model.IncomeOrderModel;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

import rx.Subscription;
import rx.functions.Action1;

public class ShareOrderPresenter extends BaseFragmentPresenter {
    private ShareOrderView view;
    private PlaceholderView headerView;
    private boolean hasMorePage;
    /**
     * Sent as its decimal string, so type 2 goes out as "2". setType takes effect from the next
     * requestPage call.
     */
    private int type=0;
    private Subscription subscription;
    /**
     * Paging cursor: it is emptied for page 1 and set from each response's tab_title, so page 2
     * sends the tab_title that page 1 returned.
     */
    private String day="";

    public ShareOrderPresenter(RxFragment fragment, ShareOrderView view, PlaceholderView headerView,int type) {
        super(fragment);
        this.view=view;
        this.headerView=headerView;
        this.type=type;
        // Subscribing in the constructor needs view.getRxOwner() to already be an RxFragment, or
        // the cast throws ClassCastException.
        subscribeRefresh();
    }

    private void subscribeRefresh(){
        RxBusHolder.getInstance().getRxBus().toObservable(String.class)
                .compose(((RxFragment)view.getRxOwner()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String commentEvent) {
                        onRefreshComment(commentEvent);
                    }
                    public void onRefreshComment(String commentEvent) {
                        // Any other string on the bus is ignored; a match reloads page 1 with
                        // status 0.
                        if(commentEvent.equals("refresh_comment")){
                            requestPage(true,1);
                        }
                    }
                });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
    public void onLazyLoad() {
        super.onLazyLoad();
        requestPage(true,1);
    }

    public void requestPage(boolean showProgress, final int page){
        //为了防止多次请求
        if(subscription!=null){
            // Cancels the earlier request, so when a bus refresh and a scroll-driven page overlap,
            // only the newer response updates the list.
            subscription.unsubscribe();
        }
        if(showProgress) {
            view.setContentStatus(0);
        }
        if(page==1){
            day="";
            view.showLoading(false);
        }
        subscription=IncomeOrderModel.getIncomeOrders(String.valueOf(type),day,page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxOwner()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(page==1){
                            handleFirstPage(mapBean, page);
                        }else{
                            handleNextPage(mapBean, page);
                        }
                    }
                });
    }

    private void handleFirstPage(MapBean mapBean, int page){
        if(!RxResultHelper.checkHttpError(view.getContentLayout(),mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())) {
                ShareOrderBean dataBean = (ShareOrderBean) mapBean.getOfType("data");
                // No empty check is made here, so an empty first page still sets status 1 and is
                // passed to showShareOrders.
                view.setContentStatus(1);
                hasMorePage = dataBean.getHas_more_page() == 1;
                day=dataBean.getTab_title();
                view.showShareOrders(dataBean.getList(),page);
                if(!hasMorePage){
                    view.showLoading(true);
                }
                // The summary is shown after the list, and getInfo() must be non-null because
                // getReward_redpoint is read from it.
                view.showShareSummary(dataBean.getSummary(), dataBean.getInfo().getReward_redpoint());
            }else{
                RxResultHelper.showServerError(view.getContentLayout(), mapBean);
            }
        }else{
            view.setContentStatus(3);
        }
    }

    private void handleNextPage(MapBean mapBean, int page){
        // On later pages an HTTP failure shows a toast and calls showLoading(true), and a server
        // error shows its message and code. Both keep status 1, so loaded rows stay.
        if(!RxResultHelper.checkHttpErrorWithToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())) {
                ShareOrderBean dataBean = (ShareOrderBean) mapBean.getOfType("data");
                hasMorePage = dataBean.getHas_more_page() == 1;
                day=dataBean.getTab_title();
                view.setContentStatus(1);
                view.showShareOrders(dataBean.getList(),page);
                if(!hasMorePage){
                    view.showLoading(true);
                }
            }else{
                view.setContentStatus(1);
                ToastUtil.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        }else{
            view.setContentStatus(1);
            view.showLoading(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }
}
