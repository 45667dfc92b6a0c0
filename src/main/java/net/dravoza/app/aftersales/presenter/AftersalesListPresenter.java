/*
 * Loads and pages the two after-sales lists for an AftersalesListView. listType "1" pages orders
 * with a server-supplied pageIndex cursor, and listType "2" pages sales-back goods by page number
 * only. load picks the list and requests 20 items for the current page. The reply goes to the
 * matching ResponseCallback built in the constructor. Both callbacks share page and isEnd, and
 * each non-empty reply advances page. jumpToUrl opens an operation's link in the web view or
 * through DravozaController.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;
import android.content.Intent;

import com.base.ib.ActivityStarter;
import com.base.ib.MapBean;
import com.base.ib.http.ResponseCallback;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.common.controller.DravozaController;

public class AftersalesListPresenter {
    private String listType;
    private AftersalesListView view;

    /**
     * Number of the next page to request. It starts at 1, is reset to 1 by load(true, …) and grows
     * by one only after a non-empty page is shown.
     */
    private int page = 1;
    /**
     * Paging cursor used only for listType "1". It is copied from every successful reply that
     * carries data and is reset to "0" together with page.
     */
    private String pageIndex = "0";
    /**
     * Recomputed from each successful reply and passed to setListEnd; load never clears it.
     */
    public boolean isEnd = false;

    private ResponseCallback orderListCallback;
    private ResponseCallback salesBackCallback;

    public AftersalesListPresenter(AftersalesListView view, String listType) {
        this.view = view;
        this.listType = listType;
        initOrderListCallback();
        initSalesBackCallback();
    }

    private void initOrderListCallback() {
        // "1000" shows data, "2002" shows the empty state (the server's message via
        // view.showError) and any other result shows the failure state. finishLoading runs in all
        // three cases, but not when handleCode() returns true.
        orderListCallback = new ResponseCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String result, MapBean data) {
                view.getContentLayout().hideLoading(0);
                if (handleCode()) return;
                if ("1000".equals(result)) {
                    CanApplyBean orders = (CanApplyBean) data.getOfType("data");
                    if (orders != null) {
                        pageIndex = orders.getPageIndex();
                    }
                    // On page 1 the rows replace the list, and isEnd is also true when two or
                    // fewer rows arrive. With has_more_page 1 and 2 rows paging stops; with 3 rows
                    // it continues.
                    if (page == 1 && isOrderListEmpty(orders)) {
                        showEmpty();
                    } else if (page == 1 && !isOrderListEmpty(orders)) {
                        view.getContentLayout().setViewLayer(1);
                        view.showOrderList(orders, true);
                        page++;
                        isEnd = (orders.getHas_more_page() == 0 || orders.getOrder_list().size() <= 2);
                    } else {
                        // A later page with no rows only marks the end and leaves page unchanged.
                        if (isOrderListEmpty(orders)) {
                            isEnd = true;
                        } else {
                            view.getContentLayout().setViewLayer(1);
                            view.showOrderList(orders, false);
                            page++;
                            isEnd = orders.getHas_more_page() == 0;
                        }
                    }
                    view.setListEnd(isEnd);
                } else if ("2002".equals(result)) {
                    showEmpty();
                } else {
                    showFailure();
                }
                view.finishLoading();
            }

            @Override
            public void showEmpty() {
                view.showError(mResponse.getMsg());
            }
        };
    }

    private boolean isOrderListEmpty(CanApplyBean orders) {
        return orders == null || DisplayUtils.isEmpty(orders.getOrder_list());
    }

    private void initSalesBackCallback() {
        // Same flow as the order-list callback, applied to SalesBackBean ordergoods. The
        // announcement is shown for every reply with data, including later pages.
        salesBackCallback = new ResponseCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String result, MapBean data) {
                view.getContentLayout().hideLoading(0);
                if (handleCode()) return;
                if ("1000".equals(result)) {
                    SalesBackBean orders = (SalesBackBean) data.getOfType("data");
                    if (orders != null) {
                        view.showAnnouncement(orders.getAnnouncement());
                    }
                    if (page == 1 && isSalesBackEmpty(orders)) {
                        showEmpty();
                    } else if (page == 1 && !isSalesBackEmpty(orders)) {
                        view.getContentLayout().setViewLayer(1);
                        view.showSalesBack(orders, true);
                        page++;
                        isEnd = (orders.getHas_more_page() == 0 || orders.getOrdergoods().size() <= 2);
                    } else {
                        if (isSalesBackEmpty(orders)) {
                            isEnd = true;
                        } else {
                            view.getContentLayout().setViewLayer(1);
                            view.showSalesBack(orders, false);
                            page++;
                            isEnd = orders.getHas_more_page() == 0;
                        }
                    }
                    view.setListEnd(isEnd);
                } else if ("2002".equals(result)) {
                    showEmpty();
                } else {
                    showFailure();
                }
                view.finishLoading();
            }

            @Override
            public void showEmpty() {
                view.showError(mResponse.getMsg());
            }
        };
    }

    public void backToMain() {
        DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        if (null != view.getActivity()) {
            view.getActivity().finish();
        }
    }

    private boolean isSalesBackEmpty(SalesBackBean orders) {
        return orders == null || DisplayUtils.isEmpty(orders.getOrdergoods());
    }

    /**
     * Reloads from page 1 with the loading view shown. reloadPage never shows the loading view and
     * keeps the current page when resetPage is false.
     */
    public void refresh() {
        load(true, true);
    }

    public void reloadPage(boolean resetPage) {
        load(resetPage, false);
    }

    /**
     * Only listType "1" and "2" send a request; any other value does nothing. For "1" the cursor
     * is reset only together with page, so load(false, …) asks for the current page with the
     * cursor from the last reply.
     */
    public void load(boolean resetPage, boolean showProgress) {
        if ("1".equals(listType)) {
            if (resetPage(resetPage)) {
                pageIndex = "0";
            }
            if (showProgress) {
                view.getContentLayout().showLoading(0);
            }
            AftersalesPageTasks.fetchFilteredPage(page, 20, pageIndex, orderListCallback);
        } else if ("2".equals(listType)) {
            if (showProgress) {
                view.getContentLayout().showLoading(0);
            }
            resetPage(resetPage);
            AftersalesPageTasks.fetchPage(page, 20, salesBackCallback);
        }
    }

    /**
     * Returns its argument so the caller can reset the cursor under the same condition.
     */
    private boolean resetPage(boolean resetPage) {
        if (resetPage) {
            page = 1;
        }
        return resetPage;
    }

    public void jumpToUrl(AftersalesOprateBean bean, SalesBackBean.OrderGoodsBean ordergoodsBean) {
        String url = bean.getJumpUrl();
        // bean.getJumpUrl() must be non-null. "http" URLs open the web view, "dravoza" URLs go
        // through DravozaController, and anything else is ignored.
        if (url.startsWith("http")) {
            Intent intent = ActivityStarter.createIntent("net.dravoza.app.webview.gui.WebViewActivity");
            intent.putExtra("content", url);
            intent.putExtra("push_noti", 0);
            intent.putExtra("canShowMenu", false);
            intent.putExtra("flag", -1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Activity activity = view.getActivity();
            if (null != activity) {
                // Links tagged "comment" record a statistics event with the goods boid and start
                // for result with request code 3. ordergoodsBean must be non-null on this path.
                if (bean.getTag() != null && "comment".equals(bean.getTag())) {
                    PageDurationStats.recordEvent("click_temai_returngoods_evaluation", ordergoodsBean.getBoid());
                    activity.startActivityForResult(intent, 3);
                } else {
                    activity.startActivity(intent);
                }
            }
        } else if (url.startsWith("dravoza")) {
            DravozaController.startActivityForUri(url);
        }

    }
}
