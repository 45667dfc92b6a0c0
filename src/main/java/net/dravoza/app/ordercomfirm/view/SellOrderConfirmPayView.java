/*
 * Builds the payment rows from the pay_way_list of the confirm info and remembers the chosen type
 * in payType across reloads, so a choice survives new confirm info as long as that method is still
 * offered. A row click only changes the local selection. The wallet switch flips use_wallet and
 * asks the presenter to reload; the new info comes back through setData, which rebuilds every row.
 * getPayType and getUse_wallet expose the current choice.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmPresenter;
import net.dravoza.app.pay.bean.MethodBean;

/**
 * The payment block of the confirm page: one row per payment method (one can be chosen) and the
 * wallet balance switch. Switching the wallet reloads the confirm info.
 */
public class SellOrderConfirmPayView extends LinearLayout {
    private LinearLayout methodLayout;
    private View walletLayout;
    private TextView walletText;
    private ImageView walletSwitch;
    private String payType = "";
    /**
     * Holds 0 or 1 and starts at 0, so the wallet is off until the switch is tapped.
     */
    private int use_wallet;
    /**
     * Null until setData runs; a tap on the switch before that only flips the local state.
     */
    private OrderConfirmPresenter presenter;

    public SellOrderConfirmPayView(Context context) {
        super(context);
        init();
    }

    public SellOrderConfirmPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.sell_order_confirm_pay_view, this);
        methodLayout = (LinearLayout) findViewById(R.id.pay_method_layout);
        walletLayout = findViewById(R.id.wallet_layout);
        walletText = (TextView) findViewById(R.id.wallet_text);
        walletSwitch = (ImageView) findViewById(R.id.wallet_switch);
        walletSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                use_wallet = use_wallet == 1 ? 0 : 1;
                walletSwitch.setSelected(use_wallet == 1);
                if (presenter != null) {
                    presenter.requestOrderConfirm(true, presenter.getSelectedIds(), use_wallet);
                }
            }
        });
    }

    public void setData(OrderConfirmBean info, OrderConfirmPresenter presenter) {
        this.presenter = presenter;
        List<MethodBean> methods = info.getPay_way_list();
        methodLayout.removeAllViews();
        // Keeps the earlier choice if the new list still offers that type.
        boolean known = false;
        for (MethodBean m : methods) {
            if (m.getType().equals(payType)) known = true;
        }
        if (!known) {
            payType = "";
            // Picks the first method, then lets any method marked selected override it, so with
            // several marked the last one wins. For example, A unmarked, B marked and C unmarked
            // gives B; none marked gives A; an empty list leaves payType empty.
            for (MethodBean m : methods) {
                if (TextUtils.isEmpty(payType) || m.isSelected()) payType = m.getType();
            }
        }
        for (final MethodBean m : methods) {
            View row = inflate(getContext(), R.layout.sell_order_confirm_pay_item, null);
            ((TextView) row.findViewById(R.id.pay_method_name)).setText(m.getName());
            TextView desc = (TextView) row.findViewById(R.id.pay_method_desc);
            desc.setText(m.getDesc());
            desc.setVisibility(TextUtils.isEmpty(m.getDesc()) ? GONE : VISIBLE);
            row.findViewById(R.id.pay_method_selected).setSelected(m.getType().equals(payType));
            // The tag holds the type so the click handler can re-mark every row by comparing tags,
            // without keeping the rows in a field.
            row.setTag(m.getType());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = m.getType();
                    for (int i = 0; i < methodLayout.getChildCount(); i++) {
                        View child = methodLayout.getChildAt(i);
                        child.findViewById(R.id.pay_method_selected).setSelected(payType.equals(child.getTag()));
                    }
                }
            });
            methodLayout.addView(row);
        }
        String wallet = info.getMoney().getWallet_amount();
        // The wallet row shows only for a positive number: an empty value, an unparsable one (read
        // as 0 by parse) or zero hides it, while "5.00" shows the row with ¥5.00.
        if (TextUtils.isEmpty(wallet) || parse(wallet) <= 0) {
            walletLayout.setVisibility(GONE);
        } else {
            walletLayout.setVisibility(VISIBLE);
            walletText.setText("钱包余额抵扣 \u00a5" + wallet);
            walletSwitch.setSelected(use_wallet == 1);
        }
    }

    public String getPayType() {
        return payType;
    }

    /** 1 when the wallet balance is used for this order. */
    public int getUse_wallet() {
        return use_wallet;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
