/*
 * Drives a category's goods list. The constructor reads the category, start() requests page 1, and
 * loadGoods fetches any page with the current sort, first dropping the previous request. Each
 * answer ends in one view state: HTTP failure, server error code, empty first page, or a normal
 * page. A normal page also updates hasMorePage, which canLoadMore() reports. The sort setters only
 * take effect on the next loadGoods call.
 */
package net.dravoza.app.category.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.category.contract.CategoryListView;
import net.dravoza.app.category.model.CategoryGoodListModel;
import net.dravoza.app.category.model.bean.CategoryGoodListBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Loads a category's goods ("category/catelist") page by page for CategoryListActivity. The
 * category comes from the Intent extras "cate_id" and "title"; msort/order pick the sort tab.
 */
public class CategoryListPresenter implements GoodsListActions {
    /**
     * Sent with every request; the server's has_more_page, not this size, decides whether another
     * page exists.
     */
    private static final int PAGE_SIZE = 20;

    private RxActivity activity;
    private CategoryListView view;
    private String categoryId;
    private String title;
    /**
     * An empty sort id and "desc" are sent until the screen picks a tab.
     */
    private String sortId = "";
    private String sortOrder = "desc";
    /**
     * False until a normal page arrives, so canLoadMore() refuses paging before the first answer.
     * Error answers keep the last value.
     */
    private boolean hasMorePage;
    /**
     * The request in flight, kept so a newer loadGoods call can drop its answer.
     */
    private Subscription subscription;

    public CategoryListPresenter(RxActivity activity, CategoryListView view) {
        this.activity = activity;
        this.view = view;
        categoryId = activity.getIntent().getStringExtra("cate_id");
        title = activity.getIntent().getStringExtra("title");
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    public void start() {
        loadGoods(true, 1);
    }

    /**
     * showLoading puts the loading layer up first. Only the latest request reaches the view.
     */
    public void loadGoods(boolean showLoading, final int page) {
        // Dropping the older request means a slow earlier page can never overwrite the result of a
        // newer sort or page request.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (showLoading) {
            // Layer 0 is the loading layer. Passing false while paging keeps the loaded list on
            // screen.
            view.setViewLayer(0);
        }
        subscription = CategoryGoodListModel.fetchCategoryGoodList(categoryId, sortId, sortOrder, page, PAGE_SIZE)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // HTTP failure: page 1 shows layer 3, while a later page only ends paging,
                        // so the rows already loaded stay visible.
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if (page == 1) {
                                view.setViewLayer(3);
                            } else {
                                view.setLoadEnd(true);
                            }
                            return;
                        }
                        // Only code "1000" counts as success. A failing page 1 shows the error in
                        // the content layout; a failing later page only toasts the message.
                        if (!"1000".equals(mapBean.getCode())) {
                            if (page == 1) {
                                RxResultHelper.showError(view.getContentLayout(), mapBean);
                            } else {
                                ToastUtil.show(mapBean.getMsg());
                            }
                            return;
                        }
                        // The "data" entry must hold a CategoryGoodListBean; anything else makes
                        // this cast throw.
                        CategoryGoodListBean bean = (CategoryGoodListBean) mapBean.getOfType("data");
                        // Tabs are refreshed from every successful answer, later pages included.
                        view.setSortTabs(bean.getMsort());
                        // An empty first page shows layer 2 and returns before hasMorePage or the
                        // list are touched.
                        if (page == 1 && bean.getGoods().isEmpty()) {
                            view.setViewLayer(2);
                            return;
                        }
                        view.setViewLayer(1);
                        // e.g. has_more_page 1 keeps paging open; 0 or any other value makes
                        // setLoadEnd(true) below end it.
                        hasMorePage = bean.getHas_more_page() == 1;
                        view.showGoodsList(bean.getGoods(), page);
                        view.setLoadEnd(!hasMorePage);
                    }
                });
    }

    @Override
    public int getUserLevel() {
        // Read from UserPrefs on every call, so a level change after login is picked up.
        return UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
    }

    @Override
    public void share(String type, String title, String url, ShareBean data, String shareType, String goods_id, String is_category) {
        // The QR icon and subtitle are read from data, so data must not be null.
        ShareLauncher.shareCoupon(data, type, title, url, data.getQrcode_icon(), data.getQrcode_sub_title(), shareType, goods_id, is_category);
    }
}
