/*
 * Loads share-record pages for a ShareRecordView and sends each response to a first-page or a
 * later-page handler. loadData drops any earlier request before starting a new one, so only the
 * latest page's response reaches the view, and onCreate starts with page 1. The type field goes
 * with every request, so callers set it before calling loadData. Each successful response updates
 * hasMorePage, which the view reads through canLoadMore to decide on paging.
 */
package net.dravoza.app.coupon.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.bean.CouponShareRecordBean;
import net.dravoza.app.coupon.sharerecord.ShareRecordView;

import rx.Subscription;
import rx.functions.Action1;

public class ShareRecordPresenter extends BasePresenter {
    private Subscription subscription;
    private ShareRecordView view;
    private boolean hasMorePage;
    /**
     * Sent unchanged as the second argument of every getShareRecordList call; changing it has no
     * effect until the next loadData.
     */
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ShareRecordPresenter(RxActivity context, ShareRecordView view) {
        super(context);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isPageTracked() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    public void loadData(boolean isFirst, final int page) {
        // Unsubscribing the previous request keeps a slower earlier response from being delivered
        // after a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isFirst) {
            // Only a first load switches the view to layer 0; a refresh or next page leaves the
            // current layer as it is while loading.
            view.setViewLayer(0);
        }
        // Any page-1 request clears the no-more-data state, since the fresh list may again have
        // further pages.
        if (page == 1) {
            view.setNoMoreData(false);
        }
        subscription = CouponApi.getShareRecordList(page, type).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxContext())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (page == 1) {
                    handleFirstPage(mapBean);
                } else {
                    handleNextPage(mapBean);
                }
            }
        });
    }

    private void handleFirstPage(MapBean mapBean) {
        // First-page problems are shown in the content layout: when checkHttpCode returns true the
        // view goes to layer 3, and a code other than "1000" goes to handleResultCode.
        if (!RxResultHelper.checkHttpCode(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                //业务类型处理
                CouponShareRecordBean shareRecordBean = (CouponShareRecordBean) mapBean.getOfType("data");
                // checkEmptyData handles an empty list itself; the list, totals and paging flag
                // are applied only when it returns false, and shareRecordBean is used without a
                // null check, so code "1000" must come with data.
                if (!RxResultHelper.checkEmptyData(view.getContentLayout(), mapBean.getMsg(), shareRecordBean.getCouponList())) {
                    view.setViewLayer(1);
                    // Only the value 1 means more pages; 0 or any other value ends paging and
                    // marks no more data.
                    hasMorePage = shareRecordBean.getHas_more_page() == 1;
                    view.showShareTotal(shareRecordBean.getShare_total_num(), shareRecordBean.getShare_total_amount());
                    view.setData(shareRecordBean.getCouponList());
                    if (!hasMorePage) {
                        view.setNoMoreData(true);
                    }
                }
            } else {
                //业务错误码处理
                RxResultHelper.handleResultCode(view.getContentLayout(), mapBean);
            }
        } else {
            //网络错误码处理
            view.setViewLayer(3);
        }
    }

    private void handleNextPage(MapBean mapBean) {
        // Later pages never replace the content layout: an HTTP failure returns the view to layer
        // 1 and marks no more data, and a code other than "1000" keeps layer 1 and shows the
        // message with its code in a toast.
        if (!RxResultHelper.checkHttpCodeWithToast("\u4f60\u7684\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u7ed9\u529b\n\u8bf7\u7a0d\u540e\u518d\u8bd5", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                CouponShareRecordBean shareRecordBean = (CouponShareRecordBean) mapBean.getOfType("data");
                hasMorePage = shareRecordBean.getHas_more_page() == 1;
                view.setViewLayer(1);
                view.setData(shareRecordBean.getCouponList());
                if (!hasMorePage) {
                    view.setNoMoreData(true);
                }
            } else {
                view.setViewLayer(1);
                ToastUtil.show(mapBean.getMsg() + "\n\u9519\u8befcode\uff1a" + mapBean.getCode());
            }
        } else {
            view.setViewLayer(1);
            view.setNoMoreData(true);
        }
    }

    /**
     * Reflects the most recent successful response; it is false until a response has set it.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }
}
