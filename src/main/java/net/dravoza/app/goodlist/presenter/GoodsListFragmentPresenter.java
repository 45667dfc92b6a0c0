/*
 * Drives a goods list inside a fragment and also feeds its parent subject page. The id, title and
 * index come from the fragment's arguments and constructor. An index of 0 loads through
 * NewSubjectModel and reports the subject and share data to parentView. Any other index loads
 * through BurstingSubjectModel instead. Paging works as in the activity presenter: page 1 goes to
 * handleResult and later pages go to handleError. All requests share one subscription, so a new
 * load cancels the previous one whichever loader started it. firstLoad stays true until page 1
 * answers.
 */
package net.dravoza.app.goodlist.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.BurstingSubjectModel;
import net.dravoza.app.goodlist.model.NewSubjectModel;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.view2.ShareListView;
import net.dravoza.app.goodlist.view2.SubjectDetailView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.bean.ShareNewUserBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class GoodsListFragmentPresenter extends RxFragmentPresenter implements GoodsListView {
    private ShareListView view;
    private SubjectDetailView parentView;
    private Subscription subscription;
    private boolean hasMorePage;
    private int userLevel;
    private String id = "", title = ""; // 合辑id, 合辑标题
    private String menu_id = "";
    private int total;//总共有多少商品
    /**
     * Fixed at construction, so one presenter instance always uses the same loader for every page.
     */
    private int index=0;// 为0时加载专题接口，否则加载另一列表接口
    /**
     * Read through isFirstLoad; it turns false on the first page-1 response, whether that response
     * succeeds or fails.
     */
    private boolean firstLoad =true;

    public GoodsListFragmentPresenter(RxFragment fragment, ShareListView view,
                                      SubjectDetailView parentView, int index) {
        super(fragment);
        this.view = view;
        this.parentView = parentView;
        this.id = fragment.getArguments().getString("id");
        this.title = fragment.getArguments().getString("title");
        this.index = index;
    }

    @Override
    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFirstLoad() {
        return firstLoad;
    }

    @Override
    public String getPageName() {
        return "page_resources_landing";
    }

    @Override
    public boolean isPagingDisabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    @Override
    public void loadData(boolean is_loading, final int page) {
        // Dispatches on index every time, so every page of this fragment comes from the same
        // endpoint.
        if(0==index){
            loadSubjectPage(is_loading,page);
        }else{
            loadListPage(is_loading,page);
        }
    }



    public void loadListPage(boolean is_loading, final int page) {
        // Uses the same subscription field as loadSubjectPage, so starting either loader cancels a
        // request pending from the other.
        if (null != subscription) subscription.unsubscribe();
        if (is_loading) view.setViewState(0);
        if (page == 1) view.setLoadingState(false);
        subscription =
                BurstingSubjectModel.getBurstingList(id, menu_id, page, 20, view.getSortType())
                        .compose(HGRxDataHelper
                                .applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxActivity()))
                        .subscribe(new Action1<MapBean>() {
                            @Override
                            public void call(MapBean response) {
                                if (page == 1)
                                    handleResult(response, page);
                                else handleError(response, page);
                            }
                        });
    }

    public void loadSubjectPage(boolean is_loading, final int page) {
        if (null != subscription) subscription.unsubscribe();
        if (is_loading) view.setViewState(0);
        if (page == 1) view.setLoadingState(false);
        subscription =
                NewSubjectModel.getNewSubjectList(id, menu_id, page, 20, view.getSortType())
                        .compose(HGRxDataHelper
                                .applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxActivity()))
                        .subscribe(new Action1<MapBean>() {
                            @Override
                            public void call(MapBean response) {
                                // Routes exactly as loadListPage does; only the source model
                                // differs.
                                if (page == 1)
                                    handleResult(response, page);
                                else handleError(response, page);
                            }
                        });
    }

    private void handleResult(MapBean response, int page) {
        // Cleared before the HTTP check, so even a failed first page stops isFirstLoad from
        // reporting true.
        firstLoad=false;
        int http_code = response.getHttpCode();
        if (RxResultHelper.handleHttpError(view.getContentLayout(), http_code)) {
            view.setViewState(3);
            return;
        }

        String code = response.getCode();
        if ("1000".equals(code)) {
            GoodsSubjectBean subjectBean = (GoodsSubjectBean) response.getOfType("data");
            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();// 用户的等级
            // Unlike the activity presenter, empty goods do not return early: share info and the
            // parent's subject header are still dispatched below.
            if (!RxResultHelper.handleEmptyData(view.getContentLayout(), response.getMsg(), subjectBean.getGoods())) {
                view.setViewState(1);
                // Only a value of exactly 1 keeps paging enabled.
                hasMorePage = subjectBean.getHas_more_page() == 1;
                total = subjectBean.getTotal();

                //把商品填充到页面
                view.appendGoods(subjectBean.getGoods(), page);

                // 是否显示全部加载完毕
                if (!hasMorePage) view.setLoadingState(true);
            }

            // Runs for empty results too; in that case the share bean is passed on without an
            // image list from this response.
            dispatchShareInfo(subjectBean);

            // Only the subject loader (index 0) updates the parent header and may trigger its
            // reload; other lists only affect their own list and share data.
            if(0 == index){
                parentView.showSubject(this, subjectBean);

                // jump_from=1时刷新专题
                if (subjectBean.jump_from == 1) {
                    parentView.reloadSubject();
                }
            }
        } else RxResultHelper.handleCodeError(view.getContentLayout(), response);
    }

    // 组装分享图片列表并分发给列表和父页面
    private void dispatchShareInfo(GoodsSubjectBean subjectBean) {
        // The bean from the response is changed in place and then handed to both the list view and
        // the parent view, so both hold the same object.
        ShareBean shareBean = subjectBean.getShare_info();
        List<BaseGoodsListBean.GoodsBean> goods = subjectBean.getGoods();
        if (null != goods && goods.size() > 0) {
            List<ShareNewUserBean> shareList = new ArrayList<>();
            //最多取前9个商品
            int max = goods.size() > 9 ? 9 : goods.size();
            for (int i = 0; i < max; i++) {
                // Each share entry pairs a product picture with its sale price, in list order.
                shareList.add(new ShareNewUserBean(goods.get(i).getPic(), goods.get(i).getSale_price()));
            }
            shareBean.setShareImageList(shareList);
        }
        view.showShare(shareBean);
        parentView.showShare(shareBean);
    }

    /**
     * Handles pages after the first: a network failure keeps the list visible and marks loading
     * finished, and a non-success code shows a toast with the message and code.
     */
    private void handleError(MapBean response, int page) {
        int http_code = response.getHttpCode();
        String error_msg = "你的网络好像不太给力\n请稍后再试";
        if (RxResultHelper.toastHttpError(error_msg, http_code)) {
            view.setViewState(1);
            view.setLoadingState(true);
            return;
        }

        String code = response.getCode();
        if ("1000".equals(code)) {
            GoodsSubjectBean subjectBean = (GoodsSubjectBean) response.getOfType("data");
            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();// 用户的等级
            // Later pages refresh the more-pages flag but not total, and they never call
            // dispatchShareInfo, so share images come from page 1 only.
            hasMorePage = subjectBean.getHas_more_page() == 1;
            view.setViewState(1);
            view.appendGoods(subjectBean.getGoods(), page);
            // 是否显示全部加载完毕
            if (!hasMorePage) view.setLoadingState(true);
        } else {
            view.setViewState(1);
            ToastUtil.showToast(response.getMsg() + "\n错误code：" + response.getCode());
        }
    }

    @Override
    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void share(String title, String desc, String share_url, ShareBean shareBean,
                      String ability_id, String show_price, String type) {
        ShareLauncher.shareCoupon(shareBean, title, desc, share_url, shareBean.getQrcode_icon(),
                shareBean.getQrcode_sub_title(), ability_id, show_price, type);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void share(ShareBean shareBean) {
        ShareLauncher.startShare(shareBean);
    }
}
