/*
 * Shows one order's details. The presenter loads the order and calls back through the page-view
 * interface, and showOrderDetail spreads the bean across the state, address, goods, payment,
 * bottom and tip views, plus a side coupon ad. User actions go the other way: pull-to-refresh, the
 * reload button, a new intent and the back key are all handed to the presenter. The last bean
 * shown is kept in detail, and updateViewLayer uses it to decide how to switch the content layer.
 * An address returned for request code 7 is passed to the presenter's refund call.
 */
package net.dravoza.app.order.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.IGetStatisticalParamable;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.goodlist.view.SideAdView;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.view2.OrderDetailPageView;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.order.view.TipsView;
import net.dravoza.app.order.view.detail.OrderDetailAddressView;
import net.dravoza.app.order.view.detail.OrderDetailBottomView;
import net.dravoza.app.order.view.detail.OrderDetailGoodsView;
import net.dravoza.app.order.view.detail.OrderDetailLastView;
import net.dravoza.app.order.view.detail.OrderDetailStateView;
import net.dravoza.app.order.view.detail.PayTypeLayout;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import org.json.JSONObject;

public class OrderDetailActivity extends RxActivity implements OrderDetailPageView, ContentLayout.OnReloadListener, OnRefreshListener, IGetStatisticalParamable {
    private ScrollView scrollView;
    private OrderDetailPresenter presenter;
    private LinearLayout virtualProductLayout;
    private TextView tipsInfo;
    private PayTypeLayout payTypeLayout;
    private TextView purseAmountTips;
    private SideAdView sideAdView;
    private NoticeView noticeView;
    private TipsView saleTipsView;

    private OrderDetailStateView stateView;
    private OrderDetailAddressView addressView;
    private OrderDetailGoodsView goodsView;
    private OrderDetailLastView lastView;
    private OrderDetailBottomView bottomView;
    private SmartRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    /**
     * Last bean passed to showOrderDetail; it stays null until an order has been shown, and
     * updateViewLayer checks it.
     */
    private OrderDetailBean detail;

    @Override
    public Object getLifecycleProvider() {
        // The activity itself, via asActivity, is returned as the lifecycle provider.
        return this.asActivity();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the presenter alone decides whether the page
        // closes; before onCreate builds the presenter, the key does nothing.
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        ZhugeTracker.trackEvent("进入订单详情页");
        // Views are looked up before the presenter is built, so every view field is already set
        // when the presenter is given this page.
        initView();
        presenter = new OrderDetailPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with true, as onReload does; pull-to-refresh passes false instead.
        presenter.loadOrderDetail(true);
    }

    private void initView() {
        getTitleBar().setTitleText("订单详情");
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        stateView = (OrderDetailStateView) findViewById(R.id.mOrderDetailStateView);
        virtualProductLayout = (LinearLayout) findViewById(R.id.virtualProductLayout);
        addressView = (OrderDetailAddressView) findViewById(R.id.mOrderDetailAddressView);
        tipsInfo = (TextView) findViewById(R.id.tips_info);
        noticeView = (NoticeView) findViewById(R.id.notice_view);
        saleTipsView = (TipsView) findViewById(R.id.sale_tips_view);
        goodsView = (OrderDetailGoodsView) findViewById(R.id.mOrderDetailGoodsView);
        lastView = (OrderDetailLastView) findViewById(R.id.mOrderDetailLastView);
        bottomView = (OrderDetailBottomView) findViewById(R.id.mOrderDetailBottomView);
        payTypeLayout = (PayTypeLayout) findViewById(R.id.mPayTypeLayout);
        purseAmountTips = (TextView) findViewById(R.id.purse_pay_amount_tips);

        sideAdView = (SideAdView) findViewById(R.id.slide_ad);
        // The side ad is set to type 5, draggable and without a close button; its statistics come
        // from getStatisticalParam, which asks the presenter.
        sideAdView.setType(5);
        sideAdView.setStatisticalParam(this);
        sideAdView.setShowClose(false);
        sideAdView.setEnableDrag(true);
    }

    @Override
    public void onReload() {
        presenter.loadOrderDetail(true);
    }

    @Override
    public void updateViewLayer(int layer) {
        // With no order shown yet, layer 0 is set directly; once detail holds a bean,
        // switchViewLayer is used instead. Any other layer is always set directly.
        if (layer == 0) {
            if (detail == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.switchViewLayer(0);
            }
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void finishRefresh() {
        // Ends the pull-to-refresh animation that onRefresh started.
        refreshLayout.finishRefresh();
    }

    @Override
    public void setPayTime(String times) {
        bottomView.setPayTime(times);
    }

    @Override
    public void showCloseTime(String timeHm) {
        // Fills the state view's extra line with the formatted close-time text; setSpanText then
        // colours timeHm, which the string resource has to place right after six leading
        // characters.
        stateView.otherStateInfoView.setVisibility(View.VISIBLE);
        String tips = String.format(getBaseContext().getString(R.string.sell_order_close_time), timeHm);
        setSpanText(stateView.otherStateInfoView, tips, timeHm);
    }


    @Override
    public void showOrderDetail(final OrderDetailBean bean) {
        // Kept so that a later updateViewLayer(0) switches the layer instead of setting it.
        this.detail = bean;
        if (TextUtils.isEmpty(bean.getTips_info())) {
            tipsInfo.setVisibility(View.GONE);
        } else {
            tipsInfo.setVisibility(View.VISIBLE);
            // The tips text is rendered as HTML; an empty value hides the view.
            tipsInfo.setText(Html.fromHtml(bean.getTips_info()));
        }
        showTimeoutTips(bean);
        stateView.setOrderData(bean, presenter);
        // The virtual-product block is always hidden here.
        virtualProductLayout.setVisibility(View.GONE);
        // The address block is shown only when a contact with a non-empty address exists.
        if (bean.getContact() == null || TextUtils.isEmpty(bean.getContact().getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.bind(bean, presenter);
        }
        // Each section gets the same bean and the same presenter.
        goodsView.bind(bean, presenter);
        lastView.bind(bean, presenter);
        bottomView.bind(bean, presenter);
        payTypeLayout.setOrderData(bean, presenter);
        if (TextUtils.isEmpty(bean.getMoney().getAmount_txt())) {
            purseAmountTips.setVisibility(View.GONE);
        } else {
            purseAmountTips.setVisibility(View.VISIBLE);
            purseAmountTips.setText(Html.fromHtml(bean.getMoney().getAmount_txt()));
        }
        // A new, empty ad bean is built on every call and gets a url only when the coupon bag has
        // an image; otherwise showAdBanner sees no url and hides the side ad.
        AdsInfoBean.AdsInfoListBean ads = new AdsInfoBean.AdsInfoListBean();
        OrderDetailBean.CouponBagBean couponBagBean = bean.getCoupon_bag();
        if (couponBagBean != null && !TextUtils.isEmpty(couponBagBean.getImg_url())) {
            ads.setUrl(couponBagBean.getImg_url());
            ads.setJump_url(couponBagBean.getCoupon_jump_url());
        }
        showAdBanner(ads);
    }

    @Override
    public void scrollDown() {
        // Posted to the view's queue, so the smooth scroll to 285 dp (converted to pixels) runs
        // after the current layout work.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, DisplayUtils.dip2px(285.0F));
            }
        });
    }

    @Override
    public void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    @Override
    public int getSelectedPayType() {
        // Returns 0 when the pay-type layout is absent, otherwise whatever its getUseWallet
        // reports.
        return payTypeLayout != null ? payTypeLayout.getUseWallet() : 0;
    }



    public void showTimeoutTips(OrderDetailBean bean) {
        // The timeout tip view appears only when the bean carries a timeout message, and it then
        // reads its data from the whole bean.
        if (!TextUtils.isEmpty(bean.getTimeout_msg())) {
            saleTipsView.setVisibility(View.VISIBLE);
            saleTipsView.setData(bean);
        } else {
            saleTipsView.setVisibility(View.GONE);
        }
    }

    public void showAdBanner(AdsInfoBean.AdsInfoListBean adListInfo) {
        if (adListInfo != null && !TextUtils.isEmpty(adListInfo.getUrl())) {
            sideAdView.setVisibility(View.VISIBLE);
            // Tags the ad with location 3 and sizes the picture at 66 by 90 dp before showing it.
            adListInfo.setLocation(3);
            sideAdView.setPicSize(DisplayUtils.dip2px(66.0F), DisplayUtils.dip2px(90.0F));
            sideAdView.show(adListInfo);
        } else {
            sideAdView.setVisibility(View.GONE);
        }
    }

    public void setSpanText(TextView tv, String str, String information) {
        // Does nothing for a missing view or empty text.
        if (tv == null || TextUtils.isEmpty(str)) {
            return;
        }
        // The whole text is drawn in common_grey and the highlighted part in common_grey_33.
        tv.setTextColor(getResources().getColor(R.color.common_grey));
        int foreground = getResources().getColor(R.color.common_grey_33);
        // highlights the inserted text, which follows a six-character prefix
        int end = information.length() + 6;
        // For information "12:30" (5 characters), end is 11, so characters 6 to 10 get the colour;
        // str must be at least end characters long, or setSpan throws IndexOutOfBoundsException.
        SpannableString sp = new SpannableString(str);
        ForegroundColorSpan colorSped = new ForegroundColorSpan(foreground);
        sp.setSpan(colorSped, 6, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 7 with RESULT_OK is handled; the returned AddressInfo id goes to
        // presenter.applyRefund, and a missing extra is ignored.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("AddressInfo");
                if (addressInfo != null) {
                    presenter.applyRefund(addressInfo.getId());
                }
            }
        }
    }

    @Override
    public JSONObject getStatisticalParam() {
        // Delegates to the presenter; the side ad reads this through setStatisticalParam(this).
        return presenter.getStatisticalParam();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads with false; the presenter ends the animation through
        // finishRefresh.
        presenter.loadOrderDetail(false);
    }

}
