/*
 * Fills the amounts block from a MoneyBean and the coupon row from the selected-coupon part of
 * OrderConfirmBean. Both setters can be called again on every reload, because the breakdown is
 * rebuilt and the coupon listener is replaced each time. Titles and values pass through
 * Html.fromHtml, so server text may carry markup.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.ordercomfirm.bean.MoneyBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmPresenter;

/**
 * The amounts block of the confirm page: the coupon row and the price breakdown.
 */
public class SellOrderConfirmAmountView extends LinearLayout {
    private LinearLayout detailLayout;
    private View couponLayout;
    private TextView couponDescView;
    private TextView payAmountView;

    public SellOrderConfirmAmountView(Context context) {
        super(context);
        init();
    }

    public SellOrderConfirmAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.sell_order_confirm_amount_view, this);
        detailLayout = (LinearLayout) findViewById(R.id.amount_detail_layout);
        couponLayout = findViewById(R.id.coupon_layout);
        couponDescView = (TextView) findViewById(R.id.coupon_desc);
        payAmountView = (TextView) findViewById(R.id.pay_amount);
    }

    public void setViewInfo(MoneyBean money) {
        // Cleared first so that a reload does not stack rows; with a null money the breakdown
        // stays empty and the pay amount keeps its previous text.
        detailLayout.removeAllViews();
        if (money == null) return;
        for (MoneyBean.Detail d : money.getDetail()) {
            View line = inflate(getContext(), R.layout.sell_order_confirm_amount_item, null);
            ((TextView) line.findViewById(R.id.amount_title)).setText(Html.fromHtml(d.getTitle()));
            ((TextView) line.findViewById(R.id.amount_value)).setText(Html.fromHtml(d.getDesc()));
            detailLayout.addView(line);
        }
        // Adds the yen sign, so "29.90" shows as "¥29.90"; an empty amount shows nothing rather
        // than a lone sign.
        payAmountView.setText(TextUtils.isEmpty(money.getPay_amount()) ? "" : "\u00a5" + money.getPay_amount());
    }

    /** The coupon row opens the coupon page when the order has coupons to use. */
    public void setCouponInfo(OrderConfirmBean.SelectedCouponBean coupon, final OrderConfirmPresenter presenter) {
        if (coupon == null) {
            couponLayout.setVisibility(GONE);
            return;
        }
        couponLayout.setVisibility(VISIBLE);
        couponDescView.setText(TextUtils.isEmpty(coupon.getCount_desc()) ? coupon.getUse_condition() : coupon.getCount_desc());
        // Only hasCoupon "1" makes the row open the coupon page; otherwise the listener is
        // cleared, so one set by an earlier load is dropped.
        if ("1".equals(coupon.getHasCoupon())) {
            couponLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openCouponPage();
                }
            });
        } else {
            couponLayout.setOnClickListener(null);
        }
    }
}
