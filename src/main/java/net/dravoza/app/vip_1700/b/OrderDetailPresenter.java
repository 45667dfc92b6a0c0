/*
 * Loads one order's details, using the order_no extra from the launching intent, and hands the
 * bean to an OrderDetailView; it also serves as that view's OrderDetailActionListener.
 * loadOrderDetail runs on onCreate and cancels any earlier request before starting. handleOperate
 * routes an operate button by its btn code to after-sales screens or to its jump URL.
 * openOperateUrl, openExpress and openGoods turn URLs and goods ids into navigation, and
 * isSupportedOperate accepts only the btn codes listed in operateButtons.
 */
package net.dravoza.app.vip_1700.b;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailActionListener;
import net.dravoza.app.vip_1700.a.OrderDetailView;
import net.dravoza.app.vip_1700.model.OrderDetailRequest;
import net.dravoza.app.webview.gui.WebViewActivity;

import rx.Subscription;
import rx.functions.Action1;

public class OrderDetailPresenter extends RxActivityPresenter implements OrderDetailActionListener {

    private Subscription subscription;

    private OrderDetailView view;

    /**
     * The constructor replaces this with the intent extra, which is null if the extra is absent.
     */
    private String order_no = "0";

    /**
     * The btn codes isSupportedOperate accepts; any code not listed is reported as unsupported.
     */
    private String[] operateButtons = {"reBuy", "refundBeforeDelivery", "refundAfterDelivery", "refunded", "refundH5", "reissueOrder", "showAfterSale"};

    public OrderDetailPresenter(RxActivity rxActivity, OrderDetailView view) {
        super(rxActivity);
        this.view = view;
        // Read once at construction, so every reload fetches the same order.
        order_no = rxActivity.getIntent().getStringExtra("order_no");
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean needPageStat() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        loadOrderDetail(true);
    }

    public void loadOrderDetail(boolean isFirstLoad) {
        if (subscription != null) subscription.unsubscribe();
        if (isFirstLoad) view.setViewState(0);
        subscription = OrderDetailRequest.fetchOrderDetail(order_no)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxHost())).subscribe(new Action1<MapBean>() {
                    public void call(MapBean mapBean) {
                        // A network error switches to state 3, a code other than "1000" shows the
                        // server error, and only a 1000 response reaches setData.
                        if (!RxResultHelper.checkNetError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                OrderDetailBean data = (OrderDetailBean) mapBean.getOfType("data");
                                if (!RxResultHelper.checkNetError(view.getContentLayout(), mapBean.getHttpCode())) {
                                    view.setViewState(1);
                                    view.setData(data);
                                }
                            } else {
                                RxResultHelper.showServerError(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setViewState(3);
                        }
                    }
                });
    }

    @Override
    public void openUri(String type) {

    }

    @Override
    public void confirmReceipt(String type, OrderDetailBean.OperateBean operateBean) {

    }

    @Override
    public void openJudge(OrderDetailBean.OperateBean operateBean) {

    }

    @Override
    public void handleOperate(OrderDetailBean.OperateBean operateBean, OrderDetailBean.GoodsBean order_goods) {
        // Order of checks matters. refunded, showAfterSale and refundAfterDelivery are matched
        // first. Any other code, including reBuy or refundH5, falls back to its jump URL when one
        // is set, and a code with no URL does nothing.
        String act = operateBean.getBtn();
        if ("refunded".equals(act)) {
            // The goods are serialised to JSON with fastjson and passed on with boid and sgid as
            // strings.
            AftersalesRefundInfoActivity.start(JSON.toJSONString(order_goods), order_goods.getBoid(), String.valueOf(order_goods.getSgid()), 0);
        } else if ("showAfterSale".equals(act)) {
            DravozaController.start(operateBean.getJumpUrl());
        } else if ("refundAfterDelivery".equals(act)) {
            String goodInfo = JSON.toJSONString(order_goods);
            AftersalesTypeActivity.start(view.getRxHost(), goodInfo, order_goods.getBoid(), String.valueOf(order_goods.getSgid()), operateBean.getComParam(), 0);
            // Only the after-delivery refund path records this page-duration event, keyed by goods
            // id.
            PageDurationStats.recordEvent("click_temai_returngoods", order_goods.getGoods_id());
        } else if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
            DravozaController.start(operateBean.getJumpUrl());
        }
    }

    @Override
    public void openOperateUrl(OrderDetailBean.OperateBean operateBean) {
        if (operateBean != null && !TextUtils.isEmpty(operateBean.getJumpUrl())) {
            String url = operateBean.getJumpUrl();
            // A prefix check on http also matches https, so both open in the in-app web view;
            // anything else is started as an app URI.
            if (url.startsWith("http"))
                WebViewActivity.start(view.getRxHost(), url);
            else
                DravozaController.startActivityForUri(url);
        }
    }

    @Override
    public void pay(OrderDetailBean orderDetailBean) {

    }

    @Override
    public void remindOrder(String order_id) {

    }

    @Override
    public void deleteOrder(OrderDetailBean orderDetailBean) {

    }

    @Override
    public void showCancelDialog(OrderDetailBean orderDetailBean) {

    }

    @Override
    public void chooseAddress() {

    }

    public void openExpress(OrderDetailBean orderDetailBean) {
        // Expects getExpress() to be non-null whenever the bean is non-null.
        if (orderDetailBean != null && !TextUtils.isEmpty(orderDetailBean.getExpress().getJump_url())) {
            DravozaController.start(orderDetailBean.getExpress().getJump_url());
        }
    }

    @Override
    public boolean isSupportedOperate(String act) {
        boolean contain = false;
        for (int i = 0; i < operateButtons.length; i++) {
            // The call is made on the array element, so a null act just returns false.
            if (operateButtons[i].equals(act)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    @Override
    public void openGoods(OrderDetailBean.GoodsBean goods) {
        // A null goods shows a toast instead of navigating; otherwise the goods id is appended to
        // a type=6 jump URI.
        if (goods != null)
            DravozaController.start("dravoza://jump?type=6&content=" + goods.getGoods_id());
        else
            ToastUtil.showText("商品不存在或已下架");
    }
}
