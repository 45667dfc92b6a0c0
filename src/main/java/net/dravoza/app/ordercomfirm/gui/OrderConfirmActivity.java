/*
 * Shows the order-confirmation page and hands all loading and ordering to OrderConfirmPresenter,
 * which calls back through the OrderConfirmView methods such as updateOrderInfo, setLoadingStatus
 * and onOrderChecked. Reloads come from pull-to-refresh, the content layout's reload, a new
 * intent, activity results, two EventBus tags and a broadcast receiver. Each passes an address id,
 * usually from getSelectedIds, plus the page type read from the pay view. Paying takes two steps:
 * the pay button checks the address and inviter input, then payOrder asks the presenter to check
 * the order. The order is created in onOrderChecked only while the presenter's inviter-loaded flag
 * is set. EventBus and the receiver are registered in onCreate and released in onDestroy.
 */
package net.dravoza.app.ordercomfirm.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.base.ib.view.MyScrollView;
import com.base.ib.view.RoundAngleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.common.view.noticeview.NoticeBean;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmGoods;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmPresenter;
import net.dravoza.app.ordercomfirm.view.OrderConfirmView;
import net.dravoza.app.ordercomfirm.view.SellOrderConfirmAddressView;
import net.dravoza.app.ordercomfirm.view.SellOrderConfirmAmountView;
import net.dravoza.app.ordercomfirm.view.SellOrderConfirmPayView;
import net.dravoza.app.ordercomfirm.view.SellOrderGoodsListView;
import net.dravoza.app.stat.PageLoadTracker;
import net.dravoza.app.vip.event.VipInviterManager;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, OrderConfirmView {

    private ContentLayout contentLayout;
    private SellOrderConfirmAddressView addressView;
    private SellOrderConfirmAmountView amountView;
    private SellOrderConfirmPayView payView;
    private TextView bottomPayButton;
    private SellOrderGoodsListView goodsListView;
    private RelativeLayout vipPayLayout;
    private TextView vipBottomPrice;
    private TextView vipPayButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed as the first argument of requestOrderConfirm by onReload, the refresh broadcast and
     * both address events; onRefreshComplete sets it back to true.
     */
    private boolean isFirstLoad = true;
    private MyScrollView scrollView;
    private OrderConfirmPresenter orderConfirmPresenter;

    private NoticeView noticeView;

    private View certView;
    private TextView certTipsView;
    /**
     * Rewritten on every keystroke in the certificate input, and sent with the selected address's
     * username to changeAddress when the submit button is pressed; starts empty.
     */
    private String cert_no = "";

    //邀请人
    private LinearLayout inviterLayout;
    private RelativeLayout inviterInfoLayout;
    private RoundAngleImageView inviterImage;
    private TextView inviterNameView;
    private TextView inviterDescView;
    private TextView inviterEditView;
    private EditText weixinNoEdit;
    private EditText inviterPhoneEdit;
    /**
     * Latest bean from updateOrderInfo and null until the first load. setLoadingStatus uses it to
     * choose the layer call, while onClick and payOrder read its inviter and money data.
     */
    private OrderConfirmBean orderInfo;

    private OrderActionReceiver orderActionReceiver;

    /**
     * Timestamp taken on each accepted pay-button press and later handed to createOrder in
     * onOrderChecked.
     */
    private String orderToken;

    @Override
    public Object getHost() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageLoadTracker.getInstance().onPageStart("page_temai_orderconfirmation");
        ZhugeTracker.trackEvent("进入结算页");
        setContentView(R.layout.order_confirm_activity);
        initViews();
        init();
        // Built after initViews and init; every lifecycle and callback method below dereferences
        // it.
        orderConfirmPresenter = new OrderConfirmPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-requests the order with the first-load flag forced to true, keeping the currently
        // selected address.
        orderConfirmPresenter.requestOrderConfirm(true, getSelectedIds(), getPageType());
    }

    private void initViews() {
        getTitleBar().setTitle(R.string.order_confirm_title);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        noticeView = (NoticeView) findViewById(R.id.order_confirm_notice);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        scrollView = (MyScrollView) findViewById(R.id.mScrollView);
        addressView = (SellOrderConfirmAddressView) findViewById(R.id.order_confirm_addressView);
        amountView = (SellOrderConfirmAmountView) findViewById(R.id.order_confirm_amountView);
        bottomPayButton = (TextView) findViewById(R.id.orderconfirm_bottom_gopay);
        bottomPayButton.setOnClickListener(this);
        vipPayLayout = (RelativeLayout) findViewById(R.id.orderconfirm_vip_gopayLy);
        vipBottomPrice = (TextView) findViewById(R.id.orderconfirm_vip_bottom_price);
        vipPayButton = (TextView) findViewById(R.id.orderconfirm_vip_gopay);
        vipPayButton.setOnClickListener(this);

        inviterPhoneEdit = (EditText) findViewById(R.id.user_reference_none_edit);
        payView = (SellOrderConfirmPayView) findViewById(R.id.order_confirm_payView);
        goodsListView = (SellOrderGoodsListView) findViewById(R.id.jp_goods_list);

        inviterLayout = (LinearLayout) findViewById(R.id.order_confirm_inviter_layout);
        inviterInfoLayout = (RelativeLayout) findViewById(R.id.order_confirm_inviterinfo);
        inviterImage = (RoundAngleImageView) findViewById(R.id.order_confirm_inviterImage);
        inviterNameView = (TextView) findViewById(R.id.order_confirm_inviterName);
        inviterDescView = (TextView) findViewById(R.id.order_confirm_inviterDesc);
        inviterEditView = (TextView) findViewById(R.id.order_confirm_inviterEdit);
        weixinNoEdit = (EditText) findViewById(R.id.weixinNo);
        // Prefills the WeChat number from saved user prefs only when one is stored; otherwise the
        // field keeps its layout text.
        String weixinNo = UserPrefs.getInstance(AppEngine.getApplication()).getWeixinNo();
        if (!TextUtils.isEmpty(weixinNo)) {
            weixinNoEdit.setText(weixinNo);
        }
        weixinNoEdit.setOnClickListener(this);
        inviterEditView.setOnClickListener(this);
        setSwipeBackEnable(false);
    }

    private void init() {
        // Makes the @Subscriber methods below (tags onRefeshPay, JPDeliverInfo, JPDelDeliverInfo)
        // live; registerOrderReceiver adds the broadcast side, and onDestroy undoes both.
        EventBus.getDefault().register(this);
        registerOrderReceiver();
    }

    @Override
    public void updateOrderInfo(OrderConfirmBean info) {
        // Stored before anything else, because the click handlers and payOrder read this bean
        // rather than the views.
        orderInfo = info;
        showNotice(info.notice);
        addressView.setData(info, orderConfirmPresenter);
        // Each update shows the normal pay button and hides the VIP pay row, whatever state was
        // shown before.
        bottomPayButton.setVisibility(View.VISIBLE);
        vipPayLayout.setVisibility(View.GONE);
        goodsListView.setVisibility(View.VISIBLE);
        setGoodsData(info.goods);
        amountView.setViewInfo(info.getMoney());
        amountView.setCouponInfo(info.selectedCoupon, orderConfirmPresenter);
        payView.setData(info, orderConfirmPresenter);
        updateCertView(info);
        // The inviter block appears only when inviter info exists and is_show is 1; onClick tests
        // the same condition to decide whether inviter input must be checked before paying.
        if (info.getInviter_info() != null && info.getInviter_info().getIs_show() == 1) {
            OrderConfirmBean.InviterInfo inviter = info.getInviter_info();
            inviterLayout.setVisibility(View.VISIBLE);
            updateInviterView(inviter.getIs_default(), inviter.getAvatar(), inviter.getNick_name(), inviter.getIs_modify(), inviter.getIntro_text());
        } else {
            inviterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新身份证填写view
     */
    private void updateCertView(OrderConfirmBean info) {
        OrderConfirmBean.CertInfo certInfo = info.getCert_info();
        // The certificate block is needed when cert info exists, is_warehouse is nonzero and no
        // number is on file. For example, is_warehouse 1 with an empty cert number disables paying
        // and shows the block. Any other case hides it and enables paying.
        if (certInfo != null && info.getIs_warehouse() != 0 && TextUtils.isEmpty(certInfo.getCert_no())) {
            setPayEnabled(false);
            if (certView != null) {
                certView.setVisibility(View.VISIBLE);
            } else {
                // A ViewStub replaces itself in the layout once inflated, so it is inflated only
                // on the first call; later calls re-show the held view.
                certView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
            }
            // The tips text, submit state and input are reset every time the block is shown, so an
            // old cert_no entry has to be typed again before submitting.
            certTipsView = (TextView) certView.findViewById(R.id.confirm_indentifyid_tips);
            if (TextUtils.isEmpty(certInfo.getTips())) {
                certTipsView.setText(R.string.confirm_id_empty_tips);
            } else {
                certTipsView.setText(certInfo.getTips());
            }
            final TextView submitButton = (TextView) certView.findViewById(R.id.confirm_indentifyid_submit);
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            final EditText editText = (EditText) certView.findViewById(R.id.confirm_indentifyid_input);
            editText.setText("");
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        DisplayUtils.hideSoftInput(v);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    cert_no = s.toString();
                    // Submit is enabled only for 17 digits followed by a digit or X/x. For
                    // example, "12345678901234567X" enables it, while the 16-character
                    // "1234567890123456" keeps it disabled.
                    if (cert_no.matches("^\\d{17}[0-9Xx]$")) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // No certificate needed: hide the block if it was ever inflated, and re-enable paying.
            if (certView != null) {
                certView.setVisibility(View.GONE);
            }
            setPayEnabled(true);
        }
    }

    private void updateInviterView(int is_default, String avatar, String nick_name, int is_modify, String intro_text) {
        // is_default 1 shows the phone/code entry instead of an inviter card. Otherwise the card
        // shows avatar and name, with the edit link only when is_modify is 1.
        if (is_default == 1) {
            inviterPhoneEdit.setVisibility(View.VISIBLE);
            inviterInfoLayout.setVisibility(View.GONE);
        } else {
            inviterPhoneEdit.setVisibility(View.GONE);
            inviterInfoLayout.setVisibility(View.VISIBLE);
            if (is_modify == 1) {
                inviterEditView.setVisibility(View.VISIBLE);
            } else {
                inviterEditView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().loadImage(this,
                    avatar, 3, inviterImage);
            inviterNameView.setText(nick_name);
            // An empty intro leaves the previous description text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(intro_text)) {
                inviterDescView.setText(intro_text);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Checked for null because registration happens in init and may not have run.
        if (null != orderActionReceiver) {
            unregisterReceiver(orderActionReceiver);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        orderConfirmPresenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime come from the base activity's page timing.
        orderConfirmPresenter.trackPageStop(starttime, endtime);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super here; leaving the page is left to the presenter's back dialog.
        if (orderConfirmPresenter != null) {
            orderConfirmPresenter.showBackDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.orderconfirm_bottom_gopay) {
            // Ignores taps while the presenter is already creating an order, so the order cannot
            // be submitted twice.
            if (orderConfirmPresenter.isCreatingOrder()) {
                return;
            }
            orderToken = TimeUtil.getTimestamp();
            // The address is checked first and the inviter input second; only when both pass does
            // payOrder run with coupon type "3".
            if (addressView.getSelectAddress() == null) {
                showAddressRequiredDialog(this);
            } else if (orderInfo.getInviter_info() != null && orderInfo.getInviter_info().getIs_show() == 1) {
                if (inviterPhoneEdit.getVisibility() == View.VISIBLE) {
                    String inviterPhone = inviterPhoneEdit.getText().toString().trim();
                    // Any trimmed entry of at least 7 characters is sent to loadInviterInfo. For
                    // example, "12345" (5 characters) only shows the toast. The else-if condition
                    // is the exact complement, so one of the two branches always runs.
                    if (!TextUtils.isEmpty(inviterPhone) && inviterPhone.length() >= 7) {
                        orderConfirmPresenter.loadInviterInfo(inviterPhone);
                    } else if (TextUtils.isEmpty(inviterPhone) || inviterPhone.length() < 7) {
                        ToastUtil.show("请正确填写推荐人的手机号或邀请码");
                    }
                } else {
                    // An inviter card is already shown, so the typed WeChat number is appended and
                    // the inviter flag is set before paying; onOrderChecked requires that flag.
                    orderConfirmPresenter.appendWeixinNo(weixinNoEdit.getText().toString());
                    orderConfirmPresenter.setInviterLoaded(true);
                    payOrder("3");
                }
            } else {
                // No inviter block is in use, so the flag is set directly and the order check
                // starts.
                orderConfirmPresenter.setInviterLoaded(true);
                payOrder("3");
            }
        } else if (v.getId() == R.id.confirm_indentifyid_submit) {
            DisplayUtils.hideSoftInput(v);
            if (addressView.getSelectAddress() != null) {
                // Resubmits the selected address under its username together with the typed cert
                // number; nothing is sent without an address.
                orderConfirmPresenter.changeAddress(addressView.getSelectAddress().getUsername(), cert_no);
            } else {
                ToastUtil.show("请先添加收货地址");
            }
        } else if (v.getId() == R.id.order_confirm_inviterEdit) {
            // When a new inviter is chosen, the card is redrawn as non-default. It keeps the
            // current is_modify and passes an empty intro, so the old description stays. The new
            // inviter's code is then appended for the order.
            VipInviterManager.getInstance().changeInviter().subscribe(new Consumer() {
                @Override
                public void accept(Object inviterInfoBean) throws Exception {
                    InviterInfoBean inviterInfo = (InviterInfoBean) inviterInfoBean;
                    if (inviterInfo != null) {
                        updateInviterView(0, inviterInfo.getAvatar(), inviterInfo.getNick_name(), orderInfo.getInviter_info().getIs_modify(), "");
                        orderConfirmPresenter.appendInviter(inviterInfo.getCode());
                    }
                }
            });
        } else if (v.getId() == R.id.weixinNo) {
            ZhugeTracker.trackEvent("结算页-填写你的微信号");
        }
    }

    /**
     * EventBus route that starts payment directly: it sets the inviter flag and runs
     * payOrder("3"); the pay_type argument is not used.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String pay_type) {
        orderConfirmPresenter.setInviterLoaded(true);
        payOrder("3");
    }

    private void payOrder(String useCouponType) {
        // Sends the current address id, payment type, wallet amount from the loaded bean, coupon
        // type and page type; the presenter answers through onOrderChecked.
        orderConfirmPresenter.checkOrder(getSelectedIds(), payView.getPayType(), orderInfo.getMoney().getWallet_amount(), useCouponType, getPageType());
    }

    @Override
    public void refreshAddress() {
        addressView.refreshAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9/9 matches the request code passed by showAddressRequiredDialog; the chosen address
        // arrives as the "AddressInfo" serializable extra. A 19/19 result reloads the order for
        // the current address.
        if (requestCode == 9 && resultCode == 9) {
            if (data != null) {
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("AddressInfo");
                addressView.setSelectAddress(addressInfo);
            }
        } else if (requestCode == 19 && resultCode == 19) {
            orderConfirmPresenter.requestOrderConfirm(true, getSelectedIds(), getPageType());
        }
    }

    /**
     * The finish action closes this page; the refresh action reloads it with the current address
     * and page type.
     */
    class OrderActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if ("android.intent.action.order.finish_action".equals(intent.getAction())) {
                finish();
            } else if ("android.intent.action.orderconfirm.refresh_action".equals(intent.getAction())) {
                orderConfirmPresenter.requestOrderConfirm(isFirstLoad, getSelectedIds(), getPageType());
            }
        }
    }

    private void registerOrderReceiver() {
        orderActionReceiver = new OrderActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.order.finish_action");
        filter.addAction("android.intent.action.orderconfirm.refresh_action");
        registerReceiver(orderActionReceiver, filter);
    }

    @Override
    public String getPayPrice() {
        // The price is parsed back out of the pay button's displayed text, so it follows whatever
        // text was last set on that button.
        return DisplayUtils.parsePrice(bottomPayButton.getText().toString());
    }

    @Override
    public String getPayType() {
        return payView.getPayType();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A manual refresh turns off the presenter's auto check and clears the inviter flag before
        // requesting with first-load false. Check results arriving from this reload therefore
        // cannot create an order.
        orderConfirmPresenter.setAutoCheck(false);
        orderConfirmPresenter.setInviterLoaded(false);
        orderConfirmPresenter.requestOrderConfirm(false, getSelectedIds(), getPageType());
    }

    @Override
    public void onReload() {
        orderConfirmPresenter.requestOrderConfirm(isFirstLoad, getSelectedIds(), getPageType());
    }

    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String json) {
        orderConfirmPresenter.setInviterLoaded(false);
        orderConfirmPresenter.requestOrderConfirm(isFirstLoad, json, getPageType());
    }

    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String deliverId) {
        // Example: with address "12" selected, deleting "30" reloads with "12", while deleting
        // "12" reloads with "" (no address).
        AddressInfo addressInfo = addressView.getSelectAddress();
        //若删除的不是当前已选中地址，则继续使用原地址
        if (addressInfo != null && !addressInfo.getId().equals(deliverId)) {
            deliverId = addressInfo.getId();
        } else {
            deliverId = "";
        }
        orderConfirmPresenter.setInviterLoaded(false);
        orderConfirmPresenter.requestOrderConfirm(isFirstLoad, deliverId, getPageType());
    }

    @Override
    public void setLoadingStatus(int status) {
        // Status 0 picks setViewLayer before any order has loaded and showLayer afterwards; every
        // other status goes to setViewLayer unchanged.
        if (status == 0) {
            if (orderInfo == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showLayer(0);
            }
        } else {
            contentLayout.setViewLayer(status);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onRefreshComplete() {
        // Ends the pull-to-refresh animation and resets the first-load flag used by later reloads.
        refreshLayout.finishRefresh();
        isFirstLoad = true;
    }

    private void setGoodsData(List<OrderConfirmGoods> goodses) {
        // Both the list and its items report clicks to this activity's onClick.
        goodsListView.setOnClickListener(this);
        goodsListView.setItemOnClickListener(this);
        goodsListView.setData(goodses);
    }

    private void showNotice(NoticeBean noticeBean) {
        // A null notice or one with empty text hides the notice bar.
        if (noticeBean == null || TextUtils.isEmpty(noticeBean.getTxt())) {
            noticeView.setVisibility(View.GONE);
            return;
        }
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setData(noticeBean);
    }

    @Override
    public String getSelectedIds() {
        // The presenter derives the id from the selected address, which is null until one is
        // chosen or loaded.
        return orderConfirmPresenter.getAddressId(addressView.getSelectAddress());
    }

    @Override
    public void onOrderChecked(String cartIds, String couponIds) {
        // Creates the order only if a pay path set the inviter flag, then clears the flag. A later
        // check callback therefore does nothing until the user pays again.
        if (orderConfirmPresenter.isInviterLoaded()) {
            orderConfirmPresenter.createOrder(getSelectedIds(), payView.getPayType(), orderToken, cartIds, couponIds, getPageType());
            orderConfirmPresenter.setInviterLoaded(false);
        }
    }

    @Override
    public void setCertTips(String certTips) {
        if (certTipsView != null) {
            certTipsView.setText(certTips);
        }
    }

    @Override
    public int getPageType() {
        // Uses the pay view's wallet setting as the page type, or 0 when the view is not bound.
        return payView != null ? payView.getUse_wallet() : 0;
    }

    @Override
    public void setPayEnabled(boolean enabled) {
        bottomPayButton.setEnabled(enabled);
    }

    @Override
    public void setPayVisibility(int visibility) {
        bottomPayButton.setVisibility(visibility);
    }

    @Override
    public void onOrderUpdated() {

    }

    /**
     * 添加收货地址提示弹框
     */
    public void showAddressRequiredDialog(final Activity activity) {
        // Does nothing for a missing or finishing activity, so no dialog is shown on a closing
        // window. The positive button opens address entry with request code 9, which
        // onActivityResult matches.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(activity);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("请填写收货地址")
                .setPositiveButton("去填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddressDetailOrAddActivity.start(activity, 1, false, null, 9);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogHelper dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
