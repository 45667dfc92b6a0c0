/*
 * Drives the order confirmation screen. When the host activity reports CREATE, it reads the goods
 * payload, page number and jump source from the intent and loads the confirmation data. Unless
 * auto-check was switched off, it then runs a server check whose msg_code leads either to one of
 * several dialogs or to the payment path. goodsInfo and the order number held by the shared
 * manager are sent with the confirm, check and create requests. Some calls extend goodsInfo with
 * an inviter or weixinNo field. A successful create stores order_no, which the page statistics
 * later report.
 */
package net.dravoza.app.ordercomfirm.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.ActivityStarter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.DialogHelper;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.gui.CouponUseActivity;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.ordercomfirm.adapter.ExpireGoodsAdapter;
import net.dravoza.app.ordercomfirm.bean.ConfirmCheckBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.ordercomfirm.view.OrderConfirmView;
import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.pay.presenter.PayVerifier;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.stat.PageLoadTracker;
import net.dravoza.app.vip.model.InviterRepository;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 订单确认页的 Presenter：请求确认信息、校验订单、创建订单以及相关弹窗和统计。
 */
public class OrderConfirmPresenter {

    /**
     * Every UI update and activity access goes through this view. Its activity is cast to
     * RxActivity throughout, so the host must be one.
     */
    private OrderConfirmView view;
    /**
     * Shared singleton manager. Its order number is cleared in the constructor and again when the
     * check returns msg_code 4.
     */
    private OrderConfirmManager model;
    /**
     * Last confirmation data that arrived non-null with code "1000". loadInviterInfo reads its
     * wallet amount directly, so a confirm load must have succeeded before that call.
     */
    private OrderConfirmBean confirmBean;

    /**
     * JSON object string from the "goods_info" extra. appendInviter and appendWeixinNo parse and
     * rewrite it, and the new value is sent with every later request.
     */
    private String goodsInfo;
    /**
     * Read from the "pg_num" extra, which launchWithParams never sets, so it stays null unless the
     * caller adds that extra.
     */
    private String pgNum;
    /**
     * Set only when createOrder succeeds. Until then the page tracking calls pass null.
     */
    private String order_no;
    private String jump_from;
    /**
     * Gates handlePayCheck: while false, a passing check opens no password step and never reaches
     * onOrderChecked. It becomes true when loadInviterInfo succeeds or through the setter.
     */
    private boolean inviterLoaded = false;
    /**
     * Disables the automatic check for a single load only. requestOrderConfirm sets it back to
     * true after each response that carries data.
     */
    private boolean autoCheck = true;
    /**
     * True from the start of createOrder until its response callback runs. The callback is the
     * only place that clears it.
     */
    private boolean creatingOrder;

    /**
     * Clears the shared manager's order number, so requests from this screen start without one
     * from an earlier order. It also registers the lifecycle listeners, which drive the first
     * load.
     */
    public OrderConfirmPresenter(OrderConfirmView view) {
        this.view = view;
        this.model = OrderConfirmManager.getInstance();
        this.model.setOrderNo("");

        listenForResume();
        listenForCreate();
    }

    /**
     * 设置是否自动校验订单信息
     */
    public void setAutoCheck(boolean autoCheck) {
        // A false value lasts only until the next confirm response that has data;
        // requestOrderConfirm then restores true.
        this.autoCheck = autoCheck;
    }

    /**
     * 启动方法
     */
    public static void launch(Activity activity, String goodsInfo) {
        // Same as launchWithParams with an empty jump source.
        launchWithParams(activity, goodsInfo, "");
    }

    /**
     * 带参数启动
     */
    public static void launchWithParams(Activity activity, String goodsInfo, String jumpFrom) {
        // readIntent reads these extras back on CREATE, together with "pg_num", which is not set
        // here.
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("jump_from", jumpFrom);
        activity.startActivity(intent);
    }

    /**
     * 监听 Activity 生命周期
     */
    private void listenForResume() {
        ((RxActivity) view.getActivity()).lifecycle().subscribe(new Action1() {
            @Override
            public void call(Object lifecycleEvent) {
                handleEvent((ActivityEvent) lifecycleEvent);
            }

            public void handleEvent(ActivityEvent event) {
                if (event.equals(ActivityEvent.RESUME)) {

                } else if (event.equals(ActivityEvent.PAUSE)) {

                }
            }
        });
    }

    /**
     * 监听 Activity 创建
     */
    private void listenForCreate() {
        ((RxActivity) view.getActivity()).lifecycle().subscribe(new Action1() {
            @Override
            public void call(Object lifecycleEvent) {
                handleEvent((ActivityEvent) lifecycleEvent);
            }

            public void handleEvent(ActivityEvent event) {
                // readIntent has to run first, because the request sends goodsInfo, pgNum and
                // jump_from. The first load shows the loading state and passes an empty default
                // address.
                if (event.equals(ActivityEvent.CREATE)) {
                    readIntent(((RxActivity) view.getActivity()).getIntent());
                    requestOrderConfirm(true, "", view.getPageType());
                }
            }
        });
    }

    /**
     * 读取 Intent 参数
     */
    private void readIntent(Intent intent) {
        // getStringExtra yields null for any extra the starting intent lacks.
        goodsInfo = intent.getStringExtra("goods_info");
        pgNum = intent.getStringExtra("pg_num");
        jump_from = intent.getStringExtra("jump_from");
    }

    /**
     * 请求订单确认接口
     */
    public void requestOrderConfirm(final boolean showLoading, String defaultAddr,
            final int pageType) {
        // Loading status 0 is set before a request and 1 once the data has arrived, the same
        // pattern as in the other request methods.
        if (showLoading) {
            view.setLoadingStatus(0);
        }
        // The request carries the default address, the view's pay type, goodsInfo, the shared
        // order number, pgNum, the page type and the jump source. The compose step binds the
        // result to the content layout.
        model.getConfirmInfo(defaultAddr, view.getPayType(), goodsInfo,
                model.getOrderNo(), pgNum, pageType, jump_from)
            .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getActivity()))
            .subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean response) {
                    view.onRefreshComplete();
                    // When the HTTP code is an error, the layout shows its error state and only a
                    // network toast appears. The page-loaded mark below is skipped.
                    if (RxResultHelper.handleLayoutError(view.getContentLayout(),
                            response.getHttpCode())) {
                        ToastUtil.showToast("你的网络好像不太给力\n请稍后再试");
                    } else {
                        String msg = response.getMsg();
                        String errorCode = response.getCode();
                        // "1000" is the success code used throughout. Here the "data" entry is
                        // cast to OrderConfirmBean.
                        if ("1000".equals(response.getCode())) {
                            confirmBean = (OrderConfirmBean) response
                                    .get("data");
                            if (confirmBean != null) {
                                view.setLoadingStatus(1);
                                view.updateOrderInfo(confirmBean);
                                // Check source "2" marks this automatic check. loadInviterInfo
                                // sends "3" instead.
                                if (autoCheck) {
                                    checkOrder(getSelectedIds(), view.getPayType(),
                                            confirmBean.getMoney().getWallet_amount(), "2", pageType);
                                }
                                autoCheck = true;
                            } else {
                                // Code "1000" without data is shown as an error, the same as other
                                // failure codes.
                                view.getContentLayout().showError(errorCode, msg);
                            }
                            // A server message attached to the data is toasted even on success.
                            if (confirmBean != null && !TextUtils.isEmpty(confirmBean.getMsg())) {
                                ToastUtil.showToast(confirmBean.getMsg());
                            }
                        } else if ("2004".equals(errorCode)) {
                            ToastUtil.showToast(msg);
                            DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                            ((RxActivity) view.getActivity()).finish();
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.showToast(msg);
                            }
                            view.getContentLayout().showError(errorCode, msg);
                        }
                        // Reached for every response whose HTTP code passed, whatever the business
                        // code was.
                        PageLoadTracker.getInstance().markPageLoaded();
                    }
                }
            });
    }

    /**
     * 校验订单信息
     */
    public void checkOrder(final String goodsId, final String payType,
                           final String walletAmount, String checkFrom, final int pageType) {
        // The check response's msg_code picks the next step. 3 (with goods) opens the cart. 2
        // (with goods) shows the expired dialog. 4 clears the order number and shows an alert. 5
        // (with goods) shows the offline dialog. 6 shows delivery limits. 7 asks for receiver
        // confirmation. 1 goes straight to payment. Any other code, or 2, 3 or 5 with an empty
        // goods list, only hides the loading state.
        view.setLoadingStatus(0);
        model.checkConfirm(goodsId, payType, goodsInfo, model.getOrderNo(),
                checkFrom, pageType, jump_from)
            .subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean response) {
                    view.setLoadingStatus(1);
                    if (!RxResultHelper.handleHttpError(
                            ((RxActivity) view.getActivity()).getString(R.string.data_error2),
                            response.getHttpCode())) {
                        if ("1000".equals(response.getCode())) {
                            // On "1000" the data is used without a null check, so the server must
                            // send it.
                            ConfirmCheckBean checkBean = (ConfirmCheckBean) response.getOfType("data");
                            int msgCode = checkBean.getMsg_code();
                            // Unlike code "2004" on load, this opens the cart without finishing
                            // the confirmation page.
                            if (msgCode == 3 && !DisplayUtils.isEmpty(checkBean.getGoods())) {
                                CartManager.getInstance().getEventBus().post(String.class,
                                        "refresh_shopping_cart_not_scroll_top");
                                DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                            } else if (msgCode == 2 && !DisplayUtils.isEmpty(checkBean.getGoods())) {
                                showExpiredGoodsDialog((Activity) view.getActivity(),
                                        checkBean.getGoods(), checkBean.getMsg(), true, response.getString("delParams"));
                            } else if (msgCode == 4) {
                                // Clearing the shared order number means every later confirm,
                                // check, create or coupon request goes out without it.
                                model.setOrderNo("");
                                showAlertDialog((Activity) view.getActivity(),
                                        checkBean.getMsg(), checkBean.getJumpUrl());
                            } else if (msgCode == 5 && !DisplayUtils.isEmpty(checkBean.getGoods())) {
                                showOfflineGoodsDialog((Activity) view.getActivity(),
                                        checkBean.getGoods(), checkBean.getMsg(), response.getString("delParams"));
                            } else if (msgCode == 6) {
                                // This flag comes from the top level of the response, not from the
                                // data bean. A value of 1 selects the plain-message form of the
                                // dialog.
                                int isAllLimitProvince = response.getInt("is_all_limit_province");
                                showDeliveryLimitDialog((Activity) view.getActivity(),
                                        checkBean.getGoods(), checkBean.getMsg(), isAllLimitProvince);
                            } else if (msgCode == 7) {
                                // The receiver dialog forwards these same values to handlePayCheck
                                // only after the user taps confirm.
                                showReceiverConfirmDialog((Activity) view.getActivity(),
                                        checkBean.getReceiver_info(), checkBean.getIs_set_pwd(), payType, walletAmount);
                            } else if (msgCode == 1) {
                                handlePayCheck(checkBean.getIs_set_pwd(), payType, walletAmount);
                            }
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                }
            });
    }

    /**
     * 根据支付密码设置状态进行支付处理
     */
    private void handlePayCheck(int isSetPwd, String payType, String walletAmount) {
        // Nothing happens unless inviterLoaded is true. isSetPwd 0 opens password setup, 1
        // verifies the password first, and any other value calls onOrderChecked at once with an
        // empty string. For example, isSetPwd 2 with wallet "10.00" calls onOrderChecked("",
        // "10.00").
        if (inviterLoaded) {
            if (isSetPwd == 0) {
                // 未设置支付密码，打开设置密码页
                PayPasswordActivity.launch(1, "", payType);
            } else if (isSetPwd == 1) {
                // 已设置密码，弹出密码验证框
                PayVerifier.getInstance().verify(
                        view.getActivity().getApplication(), walletAmount)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object result) {
                                // The verifier's result is cast to String and handed to the view
                                // together with the wallet amount.
                                onPasswordVerified((String) result);
                            }

                            public void onPasswordVerified(String googleOtp) {
                                view.onOrderChecked(googleOtp, walletAmount);
                            }
                        });
            } else {
                view.onOrderChecked("", walletAmount);
            }
        }
    }

    /**
     * 修改收货地址
     */
    public void changeAddress(String addressId, String cityId) {
        // On success this reloads the page. The "3511" code leaves the page as it is and shows the
        // message as the view's cert tips.
        view.setLoadingStatus(0);
        model.changeAddress(addressId, cityId).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean response) {
                view.setLoadingStatus(1);
                if (!RxResultHelper.handleHttpError(
                        ((RxActivity) view.getActivity()).getString(R.string.data_error2),
                        response.getHttpCode())) {
                    if ("1000".equals(response.getCode())) {
                        ToastUtil.showToast(response.getMsg());
                        view.setPayEnabled(true);
                        // Reloads with the selected ids passed in the defaultAddr position. The
                        // pay button is enabled first, so it is usable when the new data arrives.
                        requestOrderConfirm(true, getSelectedIds(), view.getPageType());
                    } else if ("3511".equals(response.getCode())) {
                        // The server message is placed in the view rather than toasted, unlike the
                        // other failure codes.
                        view.setCertTips(response.getMsg());
                    } else {
                        ToastUtil.showToast(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 显示过期商品对话框
     */
    private void showExpiredGoodsDialog(Activity activity, List<ConfirmCheckBean.GoodsBean> goodsList,
                                        String msg, boolean flag, String delParams) {
        // The list is inflated and filled before the finishing check. The only button refreshes
        // the cart without scrolling it to the top and opens the cart.
        View view = LayoutInflater.from(activity).inflate(R.layout.order_confirm_expiregoods_list, null);
        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        DisplayUtils.initListView(listView);
        ExpireGoodsAdapter adapter = new ExpireGoodsAdapter(activity, goodsList);
        listView.setAdapter(adapter);
        // The dialog is shown only while the activity is not finishing, because a dialog cannot
        // attach to a closing window.
        if (!activity.isFinishing()) {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
            builder.setTitle(msg).setContentView(view).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CartManager.getInstance().getEventBus().post(String.class,
                            "refresh_shopping_cart_not_scroll_top");
                    DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                }
            });
            DialogHelper dialogHelper = builder.create();
            dialogHelper.setCanceledOnTouchOutside(true);
            dialogHelper.show();
        }
    }

    /**
     * 显示提示对话框
     */
    public void showAlertDialog(Activity activity, String msg, final String jumpUrl) {
        // A null or finishing activity gets no dialog. With an empty jumpUrl, OK dismisses the
        // dialog and reloads without the automatic check; otherwise it opens the URL and leaves
        // the dialog up.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
        builder.setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(jumpUrl)) {
                            dialog.dismiss();
                            // Without this, the reload would run checkOrder again straight away,
                            // which could bring back this same alert.
                            setAutoCheck(false);
                            requestOrderConfirm(true, getSelectedIds(), view.getPageType());
                        } else {
                            ActivityStarter.startActivityForUri(jumpUrl);
                        }
                    }
                });
        DialogHelper dialogHelper = builder.create();
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }

    /**
     * 显示下架商品对话框
     */
    private void showOfflineGoodsDialog(Activity activity, List<ConfirmCheckBean.GoodsBean> goodsList, String msg, String delParams) {
        // Uses the same list layout as the expired dialog. The title falls back to a fixed text
        // when the server message is empty.
        View view = LayoutInflater.from(activity).inflate(R.layout.order_confirm_expiregoods_list, null);
        ListView listView = (ListView) view.findViewById(R.id.jp_list);
        DisplayUtils.initListView(listView);
        ExpireGoodsAdapter adapter = new ExpireGoodsAdapter(activity, goodsList);
        listView.setAdapter(adapter);
        if (!activity.isFinishing()) {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
            builder.setTitle(TextUtils.isEmpty(msg) ? "以下商品已下架,将会被移出" : msg)
                    .setContentView(view)
                    .setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CartManager.getInstance().getEventBus().post(String.class,
                                    "refresh_shopping_cart_not_scroll_top");
                            DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                        }
                    })
                    .setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The qualified name is needed because the local variable "view" (the
                            // inflated layout) hides the presenter's field here.
                            OrderConfirmPresenter.this.view.refreshAddress();
                        }
                    });
            DialogHelper dialogHelper = builder.create();
            dialogHelper.setCanceledOnTouchOutside(true);
            dialogHelper.show();
        }
    }

    /**
     * 显示配送限制对话框
     */
    private void showDeliveryLimitDialog(Activity activity, List<ConfirmCheckBean.GoodsBean> goodsList, String msg,
                                         final int isAllLimitProvince) {
        // isAllLimitProvince 1 shows only a message with OK. Any other value lists the goods with
        // "back", which finishes the page, and "delete all", which removes the goods and reloads.
        if (activity.isFinishing()) {
            return;
        }
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
        if (isAllLimitProvince != 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.order_confirm_expiregoods_list, null);
            // The JSON is built before the dialog opens, so the delete button sends the list
            // exactly as shown.
            final String goodsIds = buildGoodsJson(goodsList);
            ListView listView = (ListView) view.findViewById(R.id.jp_list);
            // More than three goods caps the list at 243dp with full width (-1 is match_parent).
            // Five goods, for example, get a fixed 243dp list that scrolls, while three goods keep
            // the layout's own height.
            if (goodsList.size() > 3) {
                listView.setLayoutParams(new LinearLayout.LayoutParams(-1,
                        DisplayUtils.dip2px(243.0f)));
            }
            DisplayUtils.initListView(listView);
            ExpireGoodsAdapter adapter = new ExpireGoodsAdapter(activity, goodsList);
            listView.setAdapter(adapter);
            builder.setTitle(TextUtils.isEmpty(msg) ? "以下商品不支持配送" : msg)
                    .setContentView(view)
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((RxActivity) OrderConfirmPresenter.this.view.getActivity()).finish();
                        }
                    })
                    .setPositiveButton("一键删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteGoods(goodsIds);
                        }
                    });
        } else {
            // Gravity 3 is Gravity.LEFT, so the message is left-aligned.
            builder.setTitle("提示").setMessageGravity(3)
                    .setMessage(TextUtils.isEmpty(msg) ? "抱歉，此订单商品在你默认地址所在区域无法发货，请选择其他商品进行购买。" : msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        DialogHelper dialogHelper = builder.create();
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }

    /**
     * 显示收货人确认对话框
     */
    private void showReceiverConfirmDialog(Activity activity,
                                           ConfirmCheckBean.ReceiverInfoBean receiverInfo,
                                           final int isSetPwd, final String payType, final String walletAmount) {
        // A null receiverInfo returns quietly, so the payment path is not reached for this check.
        if (activity.isFinishing() || receiverInfo == null) {
            return;
        }
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.order_confirm_ht_user_confirm, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView idNo = (TextView) view.findViewById(R.id.id_no);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        name.setText(receiverInfo.getUsername());
        idNo.setText(receiverInfo.getCert_no());
        tips.setText(receiverInfo.getTips_txt());
        builder.setTitle("收货人信息确认")
                .setTitleSize(18)
                .setContentView(view)
                .setNegativeButton("前往修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Again qualified, because the local "view" hides the presenter's field.
                        OrderConfirmPresenter.this.view.refreshAddress();
                    }
                })
                .setPositiveButton("已确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming continues to the payment step with the values that checkOrder
                        // passed through.
                        handlePayCheck(isSetPwd, payType, walletAmount);
                    }
                });
        DialogHelper dialogHelper = builder.create();
        builder.setTitleColor(Color.parseColor("#333333"));
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }

    /**
     * 删除不支持配送的商品
     */
    private void deleteGoods(String goodsIds) {
        // Success reloads the confirm data. autoCheck is normally true, so the order is checked
        // again after the deletion.
        view.setLoadingStatus(0);
        model.deleteGoods(goodsIds)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        view.setLoadingStatus(1);
                        // An HTTP failure shows the fixed delete-failed message.
                        if (!RxResultHelper.handleHttpError("删除失败，请稍后重试", response.getHttpCode())) {
                            if ("1000".equals(response.getCode())) {
                                requestOrderConfirm(true, getSelectedIds(), view.getPageType());
                            } else {
                                ToastUtil.showMessage(response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 创建订单并处理支付
     */
    public void createOrder(String walletAmount, String payType, final String trackSource,
                            String pid, String userRemark, int pageType) {
        // The user name comes from the stored preferences. goodsInfo already holds any inviter or
        // weixinNo that was appended.
        creatingOrder = true;
        view.setLoadingStatus(0);
        model.createOrder(UserPrefs.getInstance(AppEngine.getApplication()).getUserName(), walletAmount,
                        payType, goodsInfo, "", model.getOrderNo(), pid, userRemark, pageType, jump_from)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean result) {
                        boolean isSuccess = false;
                        view.setLoadingStatus(1);
                        creatingOrder = false;
                        String msg = result.getMsg();
                        String code = result.getCode();
                        if (!RxResultHelper.handleHttpError("创建订单失败", result.getHttpCode())) {
                            if ("1000".equals(code)) {
                                // order_no and pay_no go into the shared PayOrderInfo for the
                                // payment screens, and order_no is also kept for tracking.
                                order_no = (String) result.get("order_no");
                                PayOrderInfo payOrderInfo = PayOrderInfo.getInstance((Context) view.getActivity());
                                payOrderInfo.setGoodsInfo(goodsInfo);
                                payOrderInfo.setOrder_no(order_no);
                                payOrderInfo.setPay_no(result.getString("pay_no"));
                                String isPaid = (String) result.get("is_paid");
                                String jumpUrl = result.getString("jumpUrl");
                                // A non-empty jumpUrl opens that page, finishes this one and
                                // returns early, so trackPayClick is not called on this path.
                                if (!TextUtils.isEmpty(jumpUrl)) {
                                    DravozaController.startActivityForUri(jumpUrl);
                                    ((RxActivity) view.getActivity()).finish();
                                    return;
                                }
                                // Otherwise the model handles the created order, and events ask
                                // listeners to refresh the red count and the cart.
                                model.handleOrderCreated(result, (Activity) view.getActivity(), true);
                                view.onOrderUpdated();
                                EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
                                CartManager.getInstance().getEventBus().post(String.class,
                                        "refresh_shopping_cart_not_scroll_top");
                                isSuccess = true;
                            } else if ("2103".equals(code) || "2104".equals(code)) {
                                ToastUtil.showToast(msg);
                                view.setPayVisibility(8);
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.showToast(msg);
                                }
                            }
                        }
                        // Records every outcome except the jumpUrl return, with "0" for HTTP
                        // errors and failure codes.
                        trackPayClick(isSuccess, trackSource);
                    }
                });
    }

    /**
     * 加载推荐人信息
     */
    public void loadInviterInfo(String pid) {
        // On success with a non-empty inviter code, it sets inviterLoaded, adds the code to
        // goodsInfo and re-checks with source "3". Null data is parsed as an empty object, which
        // yields no code and leads to the failure toast.
        view.setLoadingStatus(0);
        InviterRepository.getInviterInfo(pid)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean result) {
                        view.setLoadingStatus(1);
                        if (!RxResultHelper.handleHttpError("数据获取错误，稍后再试吧", result.getHttpCode())) {
                            if ("1000".equals(result.getCode())) {
                                JSONObject data = (JSONObject) result.getOfType("data");
                                InviterInfoBean inviterInfoBean = JSON.parseObject(
                                        (data == null ? new JSONObject() : data).toString(),
                                        InviterInfoBean.class);
                                if (inviterInfoBean == null || TextUtils.isEmpty(inviterInfoBean.getCode())) {
                                    ToastUtil.showMessage("获取推荐人信息失败，请稍后再试");
                                } else {
                                    inviterLoaded = true;
                                    appendInviter(inviterInfoBean.getCode());
                                    // Dereferences confirmBean, so this depends on an earlier
                                    // successful confirm load.
                                    checkOrder(getSelectedIds(), view.getPayType(), confirmBean.getMoney().getWallet_amount(), "3", view.getPageType());
                                }
                            } else {
                                ToastUtil.showMessage(result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 支付点击统计
     */
    private void trackPayClick(boolean isSuccess, String trackSource) {
        // The outcome goes to the event as "1" for success and "0" otherwise.
        String str = "1";
        if (!isSuccess) {
            str = "0";
        }
        JSONObject json = new JSONObject();
        try {
            // If the put fails, the exception is ignored and the event still goes out with "{}".
            json.put("etime", ((RxActivity) view.getActivity()).starttime);
        } catch (JSONException e) {
        }
        PageDurationStats.trackEvent("click_temai_conpage_gotopay",
                trackSource, TimeUtil.getCurrentTime(), order_no, str, "", json.toString());
    }

    /**
     * 打开收货地址页
     */
    public void openAddressPage() {
        AddressDetailOrAddActivity.startForResult(view.getActivity(), 1, false, null, 9);
    }

    /**
     * 获取地址ID
     */
    public String getAddressId(AddressInfo addressInfo) {
        // Returns "" for a null address or an empty id, so callers never receive null from here.
        if (addressInfo == null || TextUtils.isEmpty(addressInfo.getId())) {
            return "";
        }
        return addressInfo.getId();
    }

    /**
     * 从视图获取当前选中的 ID
     */
    public String getSelectedIds() {
        // Passed as the defaultAddr argument on every reload in this class.
        return view.getSelectedIds();
    }

    /**
     * 获取页面类型
     */
    public int getPageType() {
        return view.getPageType();
    }

    /**
     * 是否正在创建订单
     */
    public boolean isCreatingOrder() {
        return creatingOrder;
    }

    /**
     * 是否已加载推荐人信息
     */
    public boolean isInviterLoaded() {
        return inviterLoaded;
    }

    /**
     * 设置推荐人信息加载状态
     */
    public void setInviterLoaded(boolean inviterLoaded) {
        this.inviterLoaded = inviterLoaded;
    }

    /**
     * 页面开始时调用
     */
    public void onPageStart() {
        // order_no is still null at page start unless an order was already created on this
        // presenter.
        PageTrackManager.getInstance().recordPage(true,
                "page_temai_orderconfirmation",
                order_no);
    }

    /**
     * 页面停止时调用
     */
    public void trackPageStop(String eventName, String eventType) {
        // Records the duration event, then the page stop under the current order_no, which is
        // still null if no order was created.
        PageDurationStats.trackPage(eventName, eventType);
        PageTrackManager.getInstance().recordPage(false,
                "page_temai_orderconfirmation",
                order_no);
        // Called after the page stop has been recorded.
        PageLoadTracker.getInstance().reportPerformance();
    }

    /**
     * 显示返回确认对话框
     */
    public void showBackDialog() {
        // The dialog is not cancelable with back. The negative button refreshes the cart, finishes
        // the page and records "2". The positive button only dismisses the dialog and records "1".
        if (view.getActivity().isFinishing()) {
            return;
        }
        View dialogView = LayoutInflater.from(view.getActivity()).inflate(R.layout.order_confirm_back_dialog, null);
        final Dialog dialog = new Dialog(view.getActivity(), R.style.MyDialog);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.setCancelable(false);
        dialogView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.getInstance().getEventBus().post(String.class,
                        "refresh_shopping_cart_not_scroll_top");
                ((RxActivity) view.getActivity()).finish();
                PageDurationStats.trackClick("click_temai_settle_back", "2");
            }
        });
        dialogView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PageDurationStats.trackClick("click_temai_settle_back", "1");
            }
        });
    }

    /**
     * 打开优惠券页
     */
    public void openCouponPage() {
        // The coupon page receives the current goodsInfo and the shared order number.
        CouponUseActivity.start(goodsInfo, view.getActivity(), 19, model.getOrderNo());
    }

    /**
     * 构建商品JSON字符串
     */
    public String buildGoodsJson(List<ConfirmCheckBean.GoodsBean> goodsList) {
        // Returns "" for a null or empty list. Otherwise it returns an array of objects, each with
        // goods_id, sku_id and num, using 0 for a null id. For example, one item with goods_id 12,
        // a null sku and num 2 becomes [{"goods_id":12,"sku_id":0,"num":2}]. An entry that fails
        // to serialize is skipped.
        String json = "";
        if (!DisplayUtils.isEmpty(goodsList)) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < goodsList.size(); i++) {
                ConfirmCheckBean.GoodsBean bean = goodsList.get(i);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goods_id", bean.getGoods_id() != null ? bean.getGoods_id() : 0);
                    jsonObject.put("sku_id", bean.getSku_id() != null ? bean.getSku_id() : 0);
                    jsonObject.put("num", bean.getNum());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                }
            }
            json = jsonArray.toString();
        }
        return json;
    }

    /**
     * 追加推荐人信息
     */
    public void appendInviter(String inviter) {
        // An empty inviter changes nothing. Otherwise goodsInfo is parsed, given an "inviter" key
        // (replacing any earlier one) and written back. If the parse fails, goodsInfo stays as it
        // was.
        if (!TextUtils.isEmpty(inviter)) {
            try {
                JSONObject jsonObject = new JSONObject(goodsInfo);
                jsonObject.put("inviter", inviter);
                goodsInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 追加微信号
     */
    public void appendWeixinNo(String weixinNo) {
        // Works like appendInviter but under the "weixinNo" key. Later requests send it as part of
        // goodsInfo.
        if (!TextUtils.isEmpty(weixinNo)) {
            try {
                JSONObject jsonObject = new JSONObject(goodsInfo);
                jsonObject.put("weixinNo", weixinNo);
                goodsInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
