/*
 * Fills a payment-success screen from a PayResultBean and routes its taps to a PayPresenter. The
 * constructors inflate the layout and cache its views. bindData then shows or hides each section:
 * title, description, free VIP row, bottom buttons, coupon, ad banner and free-order block. It
 * also sets the presenter's pay state, posts a refresh event, cancels the pending order alarm and
 * records a page view. onClick and showNewCustomerDialog read the bean and presenter stored by
 * bindData, so bindData must first have run with a non-null result.
 */
package net.dravoza.app.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.notification.NotificationScheduler;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.RxBusManager;
import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.CouponItemView;
import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.bean.NewCustomerBean;
import net.dravoza.app.pay.bean.PayResultBean;

/**
 * 功能描述：支付结果成功时显示的View
 */
public class PayResultSuccessView extends FrameLayout implements View.OnClickListener {

    private LinearLayout llLayout;

    private TextView titleView;

    private TextView descView;

    private LinearLayout freeVipLayout;

    /**
     * freeVipLeft shows the free VIP title parsed as HTML, and freeVipRight shows its optional
     * description as plain text.
     */
    private TextView freeVipLeft, freeVipRight;

    private CouponItemView couponView;

    /**
     * Both buttons carry their target URL in the view tag, which bindData sets and onClick reads.
     */
    private TextView myOrderBtn, goHomeBtn;

    private ImageView adsBanner;

    /**
     * Stored by bindData; onClick and showNewCustomerDialog read it later.
     */
    private PayResultBean payResult;

    private PayPresenter payPresenter;

    /**
     * Bottom button entries from the result; only the first two are ever used.
     */
    private List<PayResultBean.BottomBtnBean> bottomBtns;

    //免单信息
    private LinearLayout freeOrderInfoLayout;
    /**
     * Assigned only when the order has goods, so setLeftTimeText does nothing before such a bind.
     */
    private TextView leftTimeView;

    /**
     * All three constructors run init, so a view created from code or from XML caches the same
     * child views.
     */
    public PayResultSuccessView(Context context) {
        super(context);
        init();
    }

    public PayResultSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated layout becomes this view's child, so the findViewById calls below can only
        // find their views after this line.
        addView(View.inflate(getContext(), R.layout.pay_result_success, null));
        llLayout = (LinearLayout) findViewById(R.id.pay_result_sucess_ll_layout);
        titleView = (TextView) findViewById(R.id.pay_result_sucess_title);
        descView = (TextView) findViewById(R.id.pay_result_sucess_desc);
        freeVipLayout = (LinearLayout) findViewById(R.id.free_vip_ly);
        freeVipLeft = (TextView) findViewById(R.id.freevip_left);
        freeVipRight = (TextView) findViewById(R.id.freevip_right);
        couponView = (CouponItemView) findViewById(R.id.couponItemView);
        // Taps on the free VIP row, the two bottom buttons, the ad banner and the share button all
        // go to onClick, which tells them apart by id.
        freeVipLayout.setOnClickListener(this);
        myOrderBtn = (TextView) findViewById(R.id.pay_result_tv_myorder);
        goHomeBtn = (TextView) findViewById(R.id.pay_result_tv_gohome);
        adsBanner = (ImageView) findViewById(R.id.ads_banner);
        myOrderBtn.setOnClickListener(this);
        goHomeBtn.setOnClickListener(this);
        freeOrderInfoLayout = (LinearLayout) findViewById(R.id.freeorderInfoLy);
    }

    /**
     * Copies the button list from the stored result, so it must run after payResult is assigned.
     */
    private void loadBottomButtons() {
        bottomBtns = payResult.getBottom_btn();
    }

    /**
     * Returns at once on null input, leaving earlier content and stored references as they were;
     * payPresenter is used below without a check, so it must be non-null.
     */
    public void bindData(PayResultBean payResult, final PayPresenter payPresenter) {
        if (payResult == null) {
            return;
        }
        this.payResult = payResult;
        this.payPresenter = payPresenter;
        loadBottomButtons();
        // An empty title keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(payResult.getTitle())) {
            titleView.setText(payResult.getTitle());
        }
        if (!TextUtils.isEmpty(payResult.getDesc())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(payResult.getDesc());
        } else {
            descView.setVisibility(View.GONE);
        }

        // The free VIP row shows only when its title is non-empty.
        PayResultBean.FreeVipBean freeVip = payResult.getFree_vip();
        if (!TextUtils.isEmpty(freeVip.getTitle())) {
            freeVipLayout.setVisibility(VISIBLE);
            freeVipLeft.setText(Html.fromHtml(freeVip.getTitle()));
            if (!TextUtils.isEmpty(freeVip.getDesc())) {
                freeVipRight.setText(freeVip.getDesc());
            }
        } else {
            freeVipLayout.setVisibility(GONE);
        }

        // The steps from here run on every successful bind and are not tied to any view: the
        // presenter's pay state is set to 0, a bus event is posted, the order alarm is cancelled
        // and the page is recorded both with the presenter and with PageTrackManager under one
        // code.
        payPresenter.updatePayState(0);
        // 支付成功之后发送刷新通知
        RxBusManager.getInstance().getBus().post(String.class, "refresh");
        // The alarm is matched by the order notification intent for this order number and by a key
        // of "TYPE_ORDER" plus the pay number, so pay number "123" gives "TYPE_ORDER123".
        NotificationScheduler.cancelDelayedAlarm(HGNotificationIntent.getOrderNotification(payPresenter.getOrder_no()), "TYPE_ORDER" + payPresenter.getPay_no());
        String code = "page_temai_paysuccess";
        payPresenter.recordPage(code);
        PageTrackManager.getInstance().trackPage(code);
        // An absent or empty list leaves both buttons as the layout defines them.
        if (bottomBtns == null || bottomBtns.isEmpty()) {
        } else if (bottomBtns.size() > 1) {
            myOrderBtn.setVisibility(VISIBLE);
            goHomeBtn.setVisibility(VISIBLE);
            PayResultBean.BottomBtnBean bottomBtn = bottomBtns.get(0);
            if (bottomBtn != null && !TextUtils.isEmpty(bottomBtn.getBtn_txt())) {
                goHomeBtn.setText(bottomBtn.getBtn_txt());
                goHomeBtn.setTag(bottomBtn.getBtn_url());
            }
            PayResultBean.BottomBtnBean bottomBtn1 = bottomBtns.get(1);
            if (bottomBtn1 != null && !TextUtils.isEmpty(bottomBtn1.getBtn_txt())) {
                myOrderBtn.setText(bottomBtn1.getBtn_txt());
                myOrderBtn.setTag(bottomBtn1.getBtn_url());
            }
        } else if (bottomBtns.size() > 0 && bottomBtns.size() <= 1) {
            myOrderBtn.setVisibility(VISIBLE);
            PayResultBean.BottomBtnBean bottomBtn = bottomBtns.get(0);
            if (bottomBtn != null && !TextUtils.isEmpty(bottomBtn.getBtn_txt())) {
                myOrderBtn.setText(bottomBtn.getBtn_txt());
                myOrderBtn.setTag(bottomBtn.getBtn_url());
            }
        }

        // The presence of coupon_info alone decides whether the coupon card shows.
        if (payResult.coupon_info != null) {
            couponView.setVisibility(VISIBLE);
            couponView.setData(payResult.coupon_info);
        } else {
            couponView.setVisibility(GONE);
        }

        PayResultBean.AdsBean ads = payResult.getAd();
        if (ads != null && !TextUtils.isEmpty(ads.getUrl())) {
            adsBanner.setVisibility(VISIBLE);
            float ratio = ads.getImg_ratio();
            // The height is the width from DisplayUtils times the bean's ratio, truncated to int:
            // a width of 1080 and a ratio of 0.3 give 324.
            int height = (int) (DisplayUtils.getWidth() * ratio);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adsBanner.getLayoutParams();
            // The existing params object is changed in place rather than being set again.
            params.height = height;
            ImageLoader.getInstance().displayImage(getContext(), ads.getUrl(), 3, adsBanner);
            // The banner is clickable only when it is shown.
            adsBanner.setOnClickListener(this);
        } else {
            adsBanner.setVisibility(GONE);
        }

        //设置免单信息
        setFreeOrderInfo(payResult.getOrder_data());

    }

    /**
     * Shows the first goods item of the order plus one avatar per user, or hides the block when
     * there are no goods; goods past index 0 are never displayed.
     */
    private void setFreeOrderInfo(final PayResultBean.OrderDataBean orderData) {
        if (orderData.getGoods().size() > 0) {
            freeOrderInfoLayout.setVisibility(VISIBLE);

            final PayResultBean.OrderDataBean.GoodsBean goodsBean = (PayResultBean.OrderDataBean.GoodsBean) orderData.getGoods().get(0);

            ImageView goodImg = (ImageView) findViewById(R.id.goodImg);
            TextView goodTitle = (TextView) findViewById(R.id.goodTitle);
            TextView zidInfo = (TextView) findViewById(R.id.zidInfo);
            TextView cprice = (TextView) findViewById(R.id.cprice);
            TextView num = (TextView) findViewById(R.id.num);

            ImageLoader.getInstance().displayImage(getContext(), goodsBean.getImages(), 3, goodImg);
            goodTitle.setText(goodsBean.getTitle());
            // Joins av_zvalue and av_fvalue with a single space.
            zidInfo.setText(goodsBean.getAv_zvalue() + " " + goodsBean.getAv_fvalue());
            cprice.setText(goodsBean.getCprice());
            num.setText(goodsBean.getNum());
            leftTimeView = (TextView) findViewById(R.id.left_time);

            LinearLayout avatarLayout = (LinearLayout) findViewById(R.id.avatar_layout);
            TextView freeorderLabel = (TextView) findViewById(R.id.freeorder_label);
            TextView freeorderDesc = (TextView) findViewById(R.id.freeorder_desc);
            TextView shareBtn = (TextView) findViewById(R.id.share_btn);

            List<PayResultBean.UsersBean> usersBeen = orderData.getUsers();

            //用户头像
            for (int i = 0; i < usersBeen.size(); i++) {
                View userAvatar = LayoutInflater.from(getContext()).inflate(R.layout.pay_success_freeorder_user, null);
                TextView owner_flag = (TextView) userAvatar.findViewById(R.id.owner_flag);
                if (i == 0) {
                    owner_flag.setVisibility(VISIBLE);
                } else {
                    owner_flag.setVisibility(GONE);
                }
                ImageView avatar = (ImageView) userAvatar.findViewById(R.id.user_avatar);
                ImageLoader.getInstance().displayImage(getContext(), usersBeen.get(i).getAvatar(), 3, avatar);
                avatarLayout.addView(userAvatar);
            }

            //文案
            if (!TextUtils.isEmpty(orderData.getInfos().getInvite_text())) {
                freeorderLabel.setText(Html.fromHtml(orderData.getInfos().getInvite_text()));
            }
            if (!TextUtils.isEmpty(orderData.getInfos().getTips_text())) {
                freeorderDesc.setText(Html.fromHtml(orderData.getInfos().getTips_text()));
            }

            shareBtn.setOnClickListener(this);
        } else {
            freeOrderInfoLayout.setVisibility(GONE);
        }
    }

    /**
     * Updates the countdown text from outside. Before a bind with goods, leftTimeView is null and
     * the text is dropped.
     */
    public void setLeftTimeText(String text) {
        if (leftTimeView != null) {
            leftTimeView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Both bottom buttons pass their tag to jumpTo. That tag is the URL from bindData, or
        // whatever the layout left when no entry set it.
        switch (v.getId()) {
            case R.id.pay_result_tv_myorder:
                payPresenter.jumpTo((String) v.getTag());
                break;
            case R.id.pay_result_tv_gohome:
                payPresenter.jumpTo((String) v.getTag());
                break;
            case R.id.free_vip_ly:
                // Reads the free VIP jump URL from the stored result at tap time.
                payPresenter.openFreeVip(payResult.getFree_vip().getJump_url());
                break;
            case R.id.share_btn:
                payPresenter.shareFreeOrder();
                break;
            case R.id.ads_banner:
                // The banner navigates only when the ad has a jump URL, which is separate from the
                // image URL checked in bindData.
                if (!TextUtils.isEmpty(payResult.getAd().getJump_url())) {
                    DravozaController.start(payResult.getAd().getJump_url());
                }
                break;
        }
    }

    /**
     * Shows a dialog built from the result's new_customer data. It returns without showing
     * anything when that data is missing, its text is empty or context is null.
     */
    public void showNewCustomerDialog(Context context) {
        final NewCustomerBean newCustomer = payResult.getNew_customer();
        if (newCustomer == null || TextUtils.isEmpty(newCustomer.getText()) || context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.new_vip_dialog, null);
        TextView moneyView = (TextView) view.findViewById(R.id.new_vip_dialog_money);
        // These locals reuse the names descView, titleView and couponView but refer to views
        // inside the dialog layout, shadowing the fields.
        TextView descView = (TextView) view.findViewById(R.id.new_vip_dialog_desc);
        TextView titleView = (TextView) view.findViewById(R.id.new_vip_dialog_title);
        TextView okView = (TextView) view.findViewById(R.id.new_vip_dialog_ok);
        TextView couponView = (TextView) view.findViewById(R.id.new_vip_dialog_coupon);

        moneyView.setText(newCustomer.getMoney());
        descView.setText(newCustomer.getText());
        titleView.setText(newCustomer.getTitle());
        // The bean must carry both btn and ext_btn, since their text is read here without a check.
        okView.setText(newCustomer.getBtn().getText());
        couponView.setText(newCustomer.getExt_btn().getText());

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        // The dialog is not cancelable, so it closes only when OK is tapped. If OK has a jump URL,
        // it also navigates. The coupon button
        // never closes it.
        dialog.setCancelable(false);

        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(newCustomer.getBtn().getJump_url())) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    DravozaController.start(newCustomer.getBtn().getJump_url());
                }
            }
        });

        couponView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when ext_btn has no jump URL.
                if (!TextUtils.isEmpty(newCustomer.getExt_btn().getJump_url())) {
                    DravozaController.start(newCustomer.getExt_btn().getJump_url());
                }
            }
        });

        dialog.show();
    }
}
