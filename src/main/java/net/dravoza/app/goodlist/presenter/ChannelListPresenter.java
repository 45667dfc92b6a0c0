/*
 * Loads a channel's goods page by page for a ChannelListView and maps each response onto the view
 * status, channel info, appended goods and load-more state. The channel id and title come from the
 * host activity's Intent. onCreate starts page 1, and later pages come through loadData.
 * canLoadMore reports whether the last response said more pages exist. Only the latest request is
 * live, since each load cancels the previous subscription.
 */
package net.dravoza.app.goodlist.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.GoodsListModel;
import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;
import net.dravoza.app.goodlist.view2.ChannelListView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.functions.Action1;
import rx.Subscription;

public class ChannelListPresenter extends RxPresenter implements GoodsListActions {

    private String id="";
    private String title="";
    /**
     * Taken from the last successful first page. Later pages do not update it.
     */
    private int total;

    private boolean hasMorePage;

    private ChannelListView view;

    private Subscription requestSubscription;
    /**
     * Read from UserPrefs on every successful response, not only once.
     */
    private int userLevel;

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public int getTotal(){
        return total;
    }

    public ChannelListPresenter(RxActivity activity, ChannelListView view) {
        super(activity);

         this.view=view;

         // view.getHost() must be an RxActivity. A missing "id" or "title" extra makes the field
         // null, replacing the empty default.
         id=((RxActivity)view.getHost()).getIntent().getStringExtra("id");
         title=((RxActivity)view.getHost()).getIntent().getStringExtra("title");
    }

    @Override
    public String getPageName() {
        return "page_resources_landing";
    }

    @Override
    public boolean shouldRecordPage() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    public String getTitle() {
        return title;
    }

    public void loadData(boolean isRefresh,final int page) {
        // Cancelling first means a slow earlier page cannot be delivered after a newer request,
        // for example a refresh started during a page-3 load.
        if (requestSubscription!=null){
            requestSubscription.unsubscribe();
        }

        if (isRefresh){
           // isRefresh resets the view status to 0 before the request.
           view.setViewStatus(0);
        }
        if (page==1){
            // Page 1 clears the load-more end state. The response then decides whether to end it
            // again.
            view.setLoadingState(false);
        }

        // Requests 20 goods per page in the view's current sort order.
        requestSubscription=GoodsListModel.getGoodsList(id,page,20,view.getSortType())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page==1){
                            handleFirstPage(mapBean,page);
                        }else{
                            handleNextPage(mapBean,page);
                        }
                    }
                });

    }

    private void handleFirstPage(MapBean mapBean,int page){
        if (!RxResultHelper.isHttpError(view.getContentLayout(),mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())){
                GoodsChannelBean goodsListBean=(GoodsChannelBean) mapBean.getOfType("data");

                userLevel= UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
                // When isDataEmpty reports an empty goods list, nothing else in this method
                // changes the view.
                if (!RxResultHelper.isDataEmpty(view.getContentLayout(),mapBean.getMsg(),goodsListBean.getGoods())){
                    view.setViewStatus(1);

                    hasMorePage=goodsListBean.getHas_more_page()==1;
                    this.total = goodsListBean.getTotal();
                    view.showChannelInfo(goodsListBean);
                    view.appendGoods(goodsListBean.getGoods(),page);

                    // A has_more_page value other than 1 marks the list as finished.
                    if (!hasMorePage){
                        view.setLoadingState(true);
                    }

                }
            }else {
                RxResultHelper.showError(view.getContentLayout(),mapBean);
            }
        }else{
            view.setViewStatus(3);
        }
    }

    private void handleNextPage(MapBean mapBean,int page){

        // On later pages a network error is shown as a toast. The status is set to 1 and the
        // load-more state is ended.
        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())){
                GoodsChannelBean goodsListBean=(GoodsChannelBean) mapBean.getOfType("data");
                userLevel=UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();

                hasMorePage=goodsListBean.getHas_more_page()==1;

                view.setViewStatus(1);
                view.appendGoods(goodsListBean.getGoods(),page);
                if (!hasMorePage){
                    view.setLoadingState(true);
                }
            }else {
                // Server error codes on later pages leave the list content and hasMorePage
                // unchanged, and show the message with its code in a toast.
                view.setViewStatus(1);
                ToastUtil.show(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }

        }else{
            view.setViewStatus(1);
            view.setLoadingState(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void share(String type, String title, String url, ShareBean data, String shareType, String goods_id, String is_category) {
         // data must be non-null, because its QR icon and subtitle are read here.
         ShareLauncher.shareCoupon(data,type,title,url,data.getQrcode_icon(),data.getQrcode_sub_title(),shareType,goods_id,is_category);
    }

    public String getId() {
        return id;
    }
}
