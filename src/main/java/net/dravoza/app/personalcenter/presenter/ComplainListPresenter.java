/*
 * Loads the complaint list page by page, 20 items per request, and tells the view when more pages
 * may be loaded. loadPage cancels any request still running, then sends page 1 results to
 * handleListResult, which drives the full-screen layers. Later pages go to handleMoreResult, which
 * keeps the list visible and reports failures by toast. hasMore is updated from each successful
 * response and read through canLoadMore.
 */
package net.dravoza.app.personalcenter.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseRxPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.personalcenter.contract.ComplainListView;
import net.dravoza.app.personalcenter.model.ComplainApi;
import net.dravoza.app.personalcenter.model.bean.ComplainListBean;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @Description 用户投诉建议列表
 */
public class ComplainListPresenter extends BaseRxPresenter {

    private ComplainListView view;
    /**
     * Holds the latest request so the next loadPage can cancel it, keeping only one page request
     * active at a time.
     */
    private Subscription subscription;
    /**
     * Taken from has_more_page in the last successful response; false until one arrives.
     */
    private boolean hasMore;

    public ComplainListPresenter(RxActivity activity, ComplainListView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean shouldTrackPage() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadPage(true, 1);
    }

    /**
     * 加载服务端数据
     *
     * @param isNeedLoading 是否显示加载提示
     * @param page          加载的页码
     */
    public void loadPage(boolean isNeedLoading, final int page) {
        // Unsubscribing first means a slower earlier response cannot arrive after this newer
        // request and overwrite its result.
        if (subscription != null)
            subscription.unsubscribe();

        if (isNeedLoading)
            view.onLayerChanged(0);

        if (page == 1) {
            // A reload from the first page turns load-more off until the response handler sets it
            // again.
            view.setLoadMoreEnabled(false);
        }

        // page is final so the callback can choose the handler and pass the page on to
        // showComplains.
        subscription = ComplainApi.getFeedbackList(page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            handleListResult(mapBean, page);
                        } else {
                            handleMoreResult(mapBean, page);
                        }
                    }
                });
    }

    /**
     * 处理正常加载数据的结果
     *
     * @param mapBean 返回的结果
     * @param page    当前加载的页码
     */
    private void handleListResult(MapBean mapBean, int page) {
        // An HTTP failure on the first page switches to layer 3, and no list is shown.
        if (RxResultHelper.checkError(view.getContentLayout(), mapBean.getHttpCode())) {
            view.onLayerChanged(3);
        } else {
            if ("1000".equals(mapBean.getCode())) {
                ComplainListBean bean = (ComplainListBean) mapBean.getOfType("data");
                // Stops when the helper reports an error for the message and list, before the
                // content layer is shown.
                if (RxResultHelper.checkError(view.getContentLayout(), mapBean.getMsg(), bean.getList())) {
                    return;
                }

                view.onLayerChanged(1);
                // Only a has_more_page of exactly 1 counts; 0 or any other value ends paging.
                hasMore = bean.getHas_more_page() == 1;
                view.showComplains(bean.getList(), page);
                // setLoadMoreEnabled(true) is called only when the server reports no further page;
                // otherwise the state set at the start of loadPage is kept.
                if (!hasMore) {
                    view.setLoadMoreEnabled(true);
                }
            } else {
                RxResultHelper.checkError(view.getContentLayout(), mapBean);
            }
        }
    }

    /**
     * 处理翻页加载返回的结果
     *
     * @param mapBean 请求返回的结果
     * @param page    当前加载的页码
     */
    private void handleMoreResult(MapBean mapBean, final int page) {
        // A network failure while paging keeps the current list on layer 1 instead of replacing it
        // with an error screen.
        if (RxResultHelper.checkNetError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            view.onLayerChanged(1);
            view.setLoadMoreEnabled(true);
        } else {
            if ("1000".equals(mapBean.getCode())) {
                ComplainListBean bean = (ComplainListBean) mapBean.getOfType("data");
                hasMore = bean.getHas_more_page() == 1;
                view.onLayerChanged(1);
                view.showComplains(bean.getList(), page);
                if (!hasMore) {
                    view.setLoadMoreEnabled(true);
                }
            } else {
                // Other codes leave the list visible and toast the message with the code on a
                // second line, e.g. msg "busy" and code "2001" give "busy" then "错误code：2001".
                view.onLayerChanged(1);
                ToastUtil.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        }
    }

    /**
     * 判断是否可以加载更多
     */
    public boolean canLoadMore(){
        return this.hasMore;
    }

}
