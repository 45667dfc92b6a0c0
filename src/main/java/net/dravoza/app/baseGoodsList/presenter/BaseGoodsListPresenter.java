/*
 * Fetches goods for the id passed in the activity's intent, 20 per page, and passes them to the
 * view. Each call of loadGoods cancels the previous request, and each result is routed by page.
 * Page 1 goes through handleResponse, which reports failures and empty data through the content
 * layout. Later pages go through handleError, which reports failures with toasts while keeping the
 * list shown. Both record hasMore from the response, which the activity checks before loading
 * more, and page 1 also records total.
 */
package net.dravoza.app.baseGoodsList.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.baseGoodsList.contract.BaseGoodsListView;
import net.dravoza.app.baseGoodsList.model.SubjectGoodsModel;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class BaseGoodsListPresenter extends RxPresenter implements GoodsListActions {
    private BaseGoodsListView view;
    private String id = "";
    private int userLevel;
    private boolean hasMore;
    private Subscription subscription;
    private int total;

    public BaseGoodsListPresenter(RxActivity rxActivity, BaseGoodsListView rxView) {
        super(rxActivity);
        this.view=rxView;

        // Reads the id extra; this is null if the intent lacks it.
        id=view.getRxActivity().getIntent().getStringExtra("id");
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String getPageName() {
        return "page_resources_landing";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The first page loads with the loading layer shown.
        loadGoods(true, 1);
    }

    public void loadGoods(final boolean showState, final int page) {
        // Cancelling the previous subscription keeps a slow earlier page from arriving after a
        // newer request.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if(showState){
            view.showLayer(0);
        }
        // A new first page clears any end-of-list state left from the previous pass.
        if(1==page){
            view.setListEnded(false);
        }
        //获取分页加载列表
        subscription = SubjectGoodsModel.loadSubjectGoods(id, page, 20, view.getGoodsCount()).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // page is the value captured when the request was made, not the activity's
                        // current page.
                        if (1==page) {
                            handleResponse(mapBean,page);
                        } else {
                            handleError(mapBean,page);
                        }
                    }
                });
    }

    private void handleResponse(MapBean mapBean,int page){
        // An HTTP failure on the first page shows layer 3.
        if (RxResultHelper.isHttpFailed(view.getContentLayout(), mapBean.getHttpCode())) {
            view.showLayer(3);
            return;
        }
        if ("1000".equals(mapBean.getCode())) {
            BaseGoodsListBean baseGoodsListBean = (BaseGoodsListBean) mapBean.getOfType("data");
            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
            // Only a non-empty goods list updates hasMore, total and the view.
            if (!RxResultHelper.isEmptyData(view.getContentLayout(), mapBean.getMsg(), baseGoodsListBean.getGoods())) {
                view.showLayer(1);
                hasMore = baseGoodsListBean.getHas_more_page() == 1;
                // total is set before showGoods because showGoods reads getTotal for page 1.
                total = baseGoodsListBean.getTotal();
                view.showGoods(baseGoodsListBean.getGoods(), page);
                if (!hasMore) {
                    view.setListEnded(true);
                }
            }
        } else {
            RxResultHelper.handleCodeError(view.getContentLayout(), mapBean);
        }
    }

    private void handleError(MapBean mapBean,int page){
        // A network failure while loading more shows a toast, keeps the list shown and marks it
        // ended; a later page-1 load clears that mark.
        if (RxResultHelper.isHttpFailedToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            view.showLayer(1);
            view.setListEnded(true);
            return;
        }
        if ("1000".equals(mapBean.getCode())) {
            BaseGoodsListBean baseGoodsListBean = (BaseGoodsListBean) mapBean.getOfType("data");
            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
            hasMore = baseGoodsListBean.getHas_more_page() == 1;
            view.showLayer(1);
            view.showGoods(baseGoodsListBean.getGoods(), page);
            if (!hasMore) {
                view.setListEnded(true);
            }
        } else {
            // A non-success code keeps the list shown and toasts the message with its code.
            view.showLayer(1);
            ToastUtil.show(mapBean.getMsg()+"\n错误code："+mapBean.getCode());
        }
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public void share(String type, String shareP_id, String shareUser_id,ShareBean shareBean, String orid, String name,String img_url) {
        // The share's QR icon and subtitle are taken from shareBean itself.
        ShareLauncher.shareCoupon(shareBean,type,shareP_id,shareUser_id,shareBean.getQrcode_icon(),shareBean.getQrcode_sub_title(),orid,name,img_url);
    }

    public String getId() {
        return id;
    }
}
