/*
 * Loads the fans list one page at a time. onCreate asks for page 1, and the screen asks for higher
 * pages while canLoadMore() is true. Each answer goes to onFirstPageLoaded or onNextPageLoaded,
 * depending on the page number captured when the request was made. The presenter keeps three
 * pieces of state: the first page in fansList, which share() needs, hasMore from the most recent
 * page, and the one live subscription. Only one request is in flight at a time, because loadFans
 * cancels the previous subscription before starting a new one.
 */
package net.dravoza.app.vip.event;

import android.content.Intent;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.vip.gui.FansDetailActivity;
import net.dravoza.app.vip.model.FansApi;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.view.FansListActivityView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Presenter of the fans list screen (FansListActivity): pages of fans/fans_list for the jump's
 * "content" (default "1", VIP fans; the "type" extra is the jump type), the share button, and the row taps.
 */
public class FansActivityPresenter extends BaseActivityPresenter {

    private FansListActivityView view;
    private RxActivity activity;
    private Subscription subscription;
    /**
     * Only the first page is kept here; later pages go straight to the view, so share() always
     * uses page 1's share_info.
     */
    private FansListBean fansList;
    /**
     * Defaults to "1" and is replaced only by a non-empty "content" extra; it is sent unchanged as
     * the "type" parameter of every page request.
     */
    private String type = "1";
    /**
     * Stays false until a page answers with has_more_page exactly 1, so canLoadMore() is false
     * before the first answer.
     */
    private boolean hasMore;

    public FansActivityPresenter(RxActivity activity, FansListActivityView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        String extraType = activity.getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(extraType)) {
            type = extraType;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFans(true, 1);
    }

    public String getType() {
        return type;
    }

    public void loadFans(boolean submit, final int page) {
        // Cancelling the previous request stops a slower, older answer from reaching the handlers
        // after a newer page was asked for.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Only a submit call switches the content layout to layer 0; passing false leaves the
        // current layer as it is while the request runs.
        if (submit) {
            view.setContentLayer(0);
        }
        // Page 1 calls showLoading(false), the opposite of the showLoading(true) issued when no
        // further page exists, so a fresh load starts without that end state.
        if (page == 1) {
            view.showLoading(false);
        }
        // The page goes out as a string, so page 2 is sent as "2".
        subscription = FansApi.getFansList(type, page + "")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            onFirstPageLoaded(mapBean, page);
                        } else {
                            onNextPageLoaded(mapBean, page);
                        }
                    }
                });
    }

    private void onFirstPageLoaded(MapBean mapBean, int page) {
        // On an HTTP error the screen goes to layer 3. On a code other than "1000" the layout
        // shows the error code. On a "1000" answer the summary and list are shown before the empty
        // check, so the summary still appears for zero fans. An empty fans_data shows the
        // empty-list text and leaves hasMore unchanged.
        if (!RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                fansList = (FansListBean) mapBean.getOfType("data");
                view.showFansSummary(fansList);
                view.showFansList(fansList);
                if (!RxResultHelper.isEmptyData(view.getContentLayout(), "还没有粉丝哦", fansList.getFans_data())) {
                    view.setContentLayer(1);
                    // For example, has_more_page 0 makes hasMore false, so the code below calls
                    // showLoading(true) and canLoadMore() stops further pages.
                    hasMore = fansList.getHas_more_page() == 1;
                    view.showFansPage(fansList, page);
                    if (!hasMore) {
                        view.showLoading(true);
                    }
                }
            } else {
                RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
            }
        } else {
            view.setContentLayer(3);
        }
    }

    private void onNextPageLoaded(MapBean mapBean, int page) {
        // A later page never blanks the screen on failure: every branch returns to layer 1 so the
        // rows already loaded stay. Failures are reported by toast, and an HTTP error also applies
        // the same showLoading(true) end state as when no page follows, while leaving hasMore as
        // it was.
        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                FansListBean nextPage = (FansListBean) mapBean.getOfType("data");
                // The next page is shown but not stored; only its has_more_page value survives, in
                // hasMore.
                hasMore = nextPage.getHas_more_page() == 1;
                view.setContentLayer(1);
                view.showFansPage(nextPage, page);
                if (!hasMore) {
                    view.showLoading(true);
                }
            } else {
                view.setContentLayer(1);
                ToastUtil.show(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setContentLayer(1);
            view.showLoading(true);
        }
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /** Shares the list's share_info (shown only when it has an appid). */
    public void share() {
        // Does nothing until the first page has loaded, because fansList is only assigned in
        // onFirstPageLoaded.
        if (fansList != null && fansList.getShare_info() != null) {
            ShareLauncher.startShare(fansList.getShare_info());
        }
    }

    /** Opens the tapped fan's detail; the row travels as the Parcelable extra "data". */
    public void selectFans(FansListBean.FansDataBean data) {
        Intent intent = new Intent(activity, FansDetailActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
}
