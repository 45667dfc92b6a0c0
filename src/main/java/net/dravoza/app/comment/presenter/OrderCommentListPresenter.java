/*
 * Presents the comments of a single order in pages of 20 inside an activity. The order number is
 * read from the launching intent, and every request uses it. Page 1 is loaded in onCreate and
 * again when "refresh_comment" arrives on the RxBus; that bus subscription lasts until the
 * activity's DESTROY event. loadComments cancels the previous request, then sends page 1 to
 * handleFirstPage and later pages to handleNextPage. Those handlers set hasMore, which canLoadMore
 * exposes for paging.
 */
package net.dravoza.app.comment.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.comment.contract.OrderSentCommentView;
import net.dravoza.app.comment.model.OrderCommentList;
import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.common.HGRxDataHelper;

import rx.Subscription;
import rx.functions.Action1;

public class OrderCommentListPresenter extends BaseActivityPresenter {
    /**
     * The constructor overwrites this with the "orderNo" intent extra, so the "" default never
     * reaches a request. If the extra is absent, the value is null.
     */
    private String orderNo="";
    private Subscription subscription;
    private OrderSentCommentView view;

    private boolean hasMore;
    public OrderCommentListPresenter(RxActivity rxActivity, OrderSentCommentView commentListView) {
        super(rxActivity);
        // The value is read in the constructor so it is already set when onCreate issues the first
        // request.
        this.orderNo=rxActivity.getIntent().getStringExtra("orderNo");
        this.view = commentListView;

        // This must come after view is assigned, because the subscription is bound through
        // view.getRxView().
        subscribeRefreshEvent();
    }

    // Reloads the list when a new comment has been published
    private void subscribeRefreshEvent() {
        RxBusHolder.getInstance().getRxBus().toObservable(String.class)
                .compose(((RxActivity) view.getRxView()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        // Any String on the bus other than "refresh_comment" is ignored.
                        if(msg.equals("refresh_comment"))
                            loadComments(true,1);
                    }
                });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadComments(true,1);
    }


    /**
     * refresh only controls whether view type 0 is shown while loading. page both selects the
     * handler and, when it is 1, resets setRefreshing to false. For example, loadComments(false,
     * 2) requests the second page of 20 items for orderNo without changing the view type.
     */
    public void loadComments(final boolean refresh, final int page){
        if(subscription!=null)
            subscription.unsubscribe();
        if(refresh)
            view.setViewType(0);
        if(page==1){
            view.setRefreshing(false);
        }
        subscription=OrderCommentList.loadOrderComments(orderNo,page,20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxView()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        if(page==1){
                            handleFirstPage(map,page);
                        }else{
                            handleNextPage(map,page);
                        }
                    }
                });
    }

    /**
     * An HTTP error sets view type 3, a code other than "1000" is shown through showCodeError, and
     * an empty list is handled by checkEmptyData. Only a non-empty list sets view type 1, updates
     * hasMore, and shows the goods rows before the order-level comment data.
     */
    private void handleFirstPage(final MapBean map, final int page) {
        if(!RxResultHelper.checkHttpError(view.getContentLayout(),map.getHttpCode())){
            if("1000".equals(map.getCode())){
                OrderSentCommentBean orderSentCommentBean= (OrderSentCommentBean) map.getOfType("data");
                if(!RxResultHelper.checkEmptyData(view.getContentLayout(),map.getMsg(),orderSentCommentBean.getList())){
                    view.setViewType(1);
                    // Only has_more_page == 1 allows further pages.
                    hasMore=orderSentCommentBean.getHas_more_page()==1;
                    view.showGoodsList(orderSentCommentBean.getList(),page);
                    view.showOrderComment(orderSentCommentBean);
                    if(!hasMore)
                        view.setRefreshing(true);
                }
            }else{
                RxResultHelper.showCodeError(view.getContentLayout(),map);
            }
        }else{
            view.setViewType(3);
        }
    }

    /**
     * For later pages, errors become toasts and every branch returns to view type 1, so the loaded
     * rows remain. After an HTTP error, setRefreshing(true) is called just as it is when no page
     * remains.
     */
    private void handleNextPage(final MapBean map, final int page) {
        if(!RxResultHelper.checkHttpErrorToast("你的网络好像不太给力\n请稍后再试",map.getHttpCode())){
            if("1000".equals(map.getCode())){
                OrderSentCommentBean orderSentCommentBean= (OrderSentCommentBean) map.getOfType("data");
                hasMore=orderSentCommentBean.getHas_more_page()==1;
                view.setViewType(1);
                view.showGoodsList(orderSentCommentBean.getList(),page);
                if(!hasMore)
                    view.setRefreshing(true);
            }else{
                view.setViewType(1);
                ToastUtil.show(map.getMsg()+"\n错误code："+map.getCode());
            }
        }else{
            view.setViewType(1);
            view.setRefreshing(true);
        }
    }


    /**
     * Returns false until a "1000" response reports has_more_page == 1.
     */
    public boolean canLoadMore() {
        return hasMore;
    }
}
