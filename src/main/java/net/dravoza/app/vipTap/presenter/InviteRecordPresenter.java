/*
 * Loads invite records for the current filter type page by page, with one request in flight at a
 * time. onCreate starts page 1 with type 0 unless setType ran first. A new filter takes effect
 * only on the next loadData call, and the count and banners refresh only when that call asks for
 * page 1. hasMore comes from each response's has_more_page and is read through canLoadMore. On
 * page 1 errors replace the screen; on later pages they only toast or call showLoading(true).
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.InviteRecordModel;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;
import net.dravoza.app.vipTap.view.InviteRecordView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Invite records (vip/invite_list) for the chosen filter type (0 all, 1 VIP, 2 trial, 3 expired),
 * page by page; page 1 also brings the count and the banners.
 */
public class InviteRecordPresenter extends RxActivityPresenter {

    private InviteRecordView view;
    private RxActivity activity;
    /**
     * setType only stores the value; nothing reloads until loadData is called.
     */
    private int type = 0;
    private boolean hasMore;
    private Subscription subscription;

    public InviteRecordPresenter(RxActivity activity, InviteRecordView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    public void loadData(boolean showLoading, final int page) {
        // Drops the previous request, so a quick filter switch can't let an old page's rows land
        // under the new type.
        if (subscription != null) subscription.unsubscribe();
        if (showLoading) view.showLayer(0);
        // Page 1 resets with showLoading(false), and the callback sets showLoading(true) once
        // paging ends or a later page fails over HTTP.
        if (page == 1) view.showLoading(false);
        subscription = InviteRecordModel.getInviteRecords(type, page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            // Only page 1 switches to layer 3, because later pages already have
                            // rows on screen.
                            if (page == 1) view.showLayer(3);
                            else view.showLoading(true);
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            if (page == 1) RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                            else ToastUtil.showToast(mapBean.getMsg());
                            return;
                        }
                        InviteRecordBean bean = (InviteRecordBean) mapBean.getOfType("data");
                        if (page == 1) {
                            // The count and banners come only with page 1 and refresh only then;
                            // later pages touch just the list.
                            view.showInviteCount(bean.getCount());
                            view.showBanners(bean.getBanner_list());
                        }
                        // Unlike the fans list, an empty result is not checked here: layer 1 is
                        // shown and showInviteRecords gets the empty list.
                        view.showLayer(1);
                        // True only when has_more_page equals 1; otherwise showLoading(true)
                        // follows.
                        hasMore = bean.getHas_more_page() == 1;
                        view.showInviteRecords(bean.getList(), page);
                        if (!hasMore) view.showLoading(true);
                    }
                });
    }
}
