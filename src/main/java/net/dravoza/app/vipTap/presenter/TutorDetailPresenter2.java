/*
 * Drives a tutor detail activity whose screen combines tutor info with a paged goods list. The
 * tutor id, type and title are read from Intent extras in the constructor and passed to every
 * model call. For page 1, the detail request and the first goods request run together and are
 * zipped into one MapBean, so the view is filled once both have answered. Later pages fetch only
 * goods and append them. Each successful handler caches the user level from UserPrefs for
 * getUserLevel and updates hasMorePage for canLoadMore.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.vipTap.model.TutorModel;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;
import net.dravoza.app.vipTap.view.TutorDetailListView;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class TutorDetailPresenter2 extends RxActivityPresenter implements GoodsListActions {
    private TutorDetailListView view;
    private Subscription subscription;
    private String title = "";
    private String tutorUid;//导师ID
    private String tutorType;//导师类型
    private boolean hasMorePage;//是否还有下一页
    private int userLevel;//用户级别
    private int total;//商品总数

    public TutorDetailPresenter2(RxActivity activity, TutorDetailListView view) {
        super(activity);
        this.view = view;
        // getStringExtra returns null for a missing extra, and that null is passed on unchanged to
        // the model calls.
        tutorUid = view.getRxActivity().getIntent().getStringExtra("tutor_uid");
        tutorType = view.getRxActivity().getIntent().getStringExtra("tutor_type");
        title = view.getRxActivity().getIntent().getStringExtra("title");
    }

    /**
     * Stays 0 until a response succeeds, since it is filled only inside the result handlers.
     */
    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public String getTitle(){
        return title;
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
        // Cancels the previous request, including a pending zip, so only the latest page's result
        // reaches the view.
        if (subscription != null) subscription.unsubscribe();
        if (showLoading) view.setViewType(0);
        if (page==1){
            view.setLoadingState(false);
            // onErrorReturn turns a failing goods request into an empty MapBean. zip then still
            // emits, so a failure of the goods list alone does not keep the tutor detail from
            // showing.
            Observable listObs = TutorModel.getFavoriteRecommend(tutorUid,page).onErrorReturn(new Func1<Throwable, MapBean>() {
                @Override
                public MapBean call(Throwable e) {
                    return new MapBean();
                }
            }).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getViewContext()));
            // zip emits once, after both sources have produced one value. The detail bean is the
            // object returned and judged downstream.
            subscription = Observable.zip(TutorModel.getTutorDetail(tutorUid,tutorType).onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getViewContext())),listObs, new Func2<MapBean, MapBean, MapBean>() {//合并请求
                @Override
                public MapBean call(MapBean detailBean, MapBean resultBean) {
                    // The goods list is attached under "goodsListBean" only when its own code is
                    // "1000"; otherwise the detail is shown without goods.
                    if ("1000".equals(resultBean.getCode())){
                        detailBean.put("goodsListBean",(BaseGoodsListBean) resultBean.getOfType("data"));
                    }
                    return detailBean;
                }
            }).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean realResultBean) {
                    handleDetailResult(realResultBean, page);
                }
            });
        }
        else {
            subscription = TutorModel.getFavoriteRecommend(tutorUid,page).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getViewContext()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean resultBean) {
                            handleListResult(resultBean,page);
                        }
                    });
        }
    }


    private void handleDetailResult(MapBean resultBean,int page) {
        // Success or failure is decided by the detail response alone, because that is the bean the
        // zip returned.
        if (!RxResultHelper.isHttpError(view.getContentLayout(),resultBean.getHttpCode())) {
            if ("1000".equals(resultBean.getCode())) {
                TutorDetailBean bean = (TutorDetailBean) resultBean.getOfType("data");
                BaseGoodsListBean listBean = (BaseGoodsListBean) resultBean.getOfType("goodsListBean");
                userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
                if (bean!=null){
                    view.setViewType(1);
                    view.showChannelInfo(bean);
                    // listBean is null when the goods request failed or was rejected. hasMorePage
                    // then keeps its previous value (false on a fresh presenter), so the footer is
                    // ended by the check that follows.
                    if (listBean!=null){
                        hasMorePage = listBean.getHas_more_page() == 1;
                        total = listBean.getTotal();
                        view.appendGoods(listBean.goods,page);
                    }
                    if (!hasMorePage) view.setLoadingState(true);
                } else {//数据为空
                    RxResultHelper.showError(view.getContentLayout(),resultBean);
                }
            } else {
                RxResultHelper.showError(view.getContentLayout(),resultBean);
            }
        }else {
            view.setViewType(3);
        }
    }

    private void handleListResult(MapBean resultBean,int page){
        String tipStr = "你的网络好像不太给力\n请稍后再试";
        // A later page reports network trouble by toast with tipStr and keeps view type 1, so
        // goods already shown remain.
        if (!RxResultHelper.isHttpErrorWithToast(tipStr,resultBean.getHttpCode())) {
            if ("1000".equals(resultBean.getCode())) {
                BaseGoodsListBean bean = (BaseGoodsListBean) resultBean.getOfType("data");
                userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
                // For example, has_more_page 0 makes hasMorePage false, and the footer switches to
                // its end state.
                hasMorePage = bean.getHas_more_page() == 1;
                view.setViewType(1);
                view.appendGoods(bean.getGoods(),page);
                if (!hasMorePage) view.setLoadingState(true);
            } else {
                view.setViewType(1);
                ToastUtil.showToast(resultBean.getMsg() + "\n错误code：" + resultBean.getCode());
            }
        }else {
            view.setViewType(1);
            // hasMorePage is left as it was, so the same page can be requested again.
            view.setLoadingState(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    /**
     * Coupon sharing adds the share bean's own QR code icon and subtitle to the given fields
     * before handing everything to ShareLauncher.
     */
    @Override
    public void share(String from, String title, String picurl, ShareBean shareBean, String cType, String cid,String isFree) {
        ShareLauncher.shareCoupon(shareBean,from,title,picurl,shareBean.getQrcode_icon(),shareBean.getQrcode_sub_title(),cType,cid,isFree);
    }

    /**
     * Plain share that passes the bean straight to ShareLauncher.
     */
    public void share(ShareBean bean){
        ShareLauncher.startShare(bean);
    }
}
