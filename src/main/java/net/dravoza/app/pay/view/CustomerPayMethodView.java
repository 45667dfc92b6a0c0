/*
 * Builds one clickable row per payment method from a layout, all sharing the caller's click
 * listener, and records the wallet (type "15") settings while doing so. The caller reads a row's
 * pay_type from the row's tag and finds rows through the map kept as this view's tag. The wallet
 * getters return what the last build found.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.pay.bean.MethodBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment method rows of the failed-payment view. Each row is tagged with its pay_type; the
 * map pay_type -> row is this view's tag. Folded-away methods ("is_hidden" "1") are left out
 * until the list is rebuilt with useWallet false, and a row tagged "is_hidden" marks that some
 * are folded away.
 */
public class CustomerPayMethodView extends LinearLayout {
    /** Whether choosing a method of these kinds asks the server for the pay info again. */
    public boolean refreshForType3And18;
    public boolean refreshForType4;
    public boolean refreshForType15;
    public boolean refreshForOtherTypes;

    /**
     * These are set only when a type "15" method is built and are never reset, so after a list
     * without one they keep their earlier values.
     */
    private boolean walletSwitchable;
    private boolean walletChecked;
    private int is_set_pwd;

    public CustomerPayMethodView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomerPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param useWallet true for the first, folded list (hidden methods left out); false shows all
     */
    public void setPayMethods(List<MethodBean> methods, OnClickListener listener, boolean useWallet) {
        // Each call rebuilds from scratch: the old rows and the old marker go away before the new
        // ones are added.
        removeAllViews();
        Map<String, View> rows = new HashMap<>();
        boolean hidden = false;
        for (MethodBean m : methods) {
            // Hidden methods are skipped only in the folded list; with useWallet false every
            // method gets a row.
            if (useWallet && "1".equals(m.getIs_hidden())) {
                hidden = true;
                continue;
            }
            View row = inflate(getContext(), R.layout.sell_order_confirm_pay_item, null);
            ((TextView) row.findViewById(R.id.pay_method_name)).setText(m.getName());
            TextView desc = (TextView) row.findViewById(R.id.pay_method_desc);
            desc.setText(m.getDesc());
            desc.setVisibility(TextUtils.isEmpty(m.getDesc()) ? GONE : VISIBLE);
            ((ImageView) row.findViewById(R.id.pay_method_selected)).setImageResource(
                    "15".equals(m.getType()) ? R.drawable.pay_list_checkbox : R.drawable.common_unselect_icon);
            // The wallet row alone gets the checkbox image above, and it alone feeds the three
            // wallet fields.
            if ("15".equals(m.getType())) {
                walletSwitchable = m.getEnable_check() == 1;
                walletChecked = m.getWallet_select() == 1;
                is_set_pwd = m.getIs_set_pwd();
            }
            row.setTag(m.getType());
            row.setOnClickListener(listener);
            // If two methods share a type, both get rows, but the map keeps only the later one.
            rows.put(m.getType(), row);
            addView(row);
        }
        // The marker is invisible, carries no method data and is not in the map; it records only
        // that something was skipped.
        if (hidden) {
            View marker = new View(getContext());
            marker.setTag("is_hidden");
            marker.setVisibility(GONE);
            addView(marker);
        }
        // A fresh map is set on every call, so a map fetched earlier still points at removed rows.
        setTag(rows);
    }

    public boolean isWalletSwitchable() {
        return walletSwitchable;
    }

    public boolean isWalletChecked() {
        return walletChecked;
    }

    public int getIs_set_pwd() {
        return is_set_pwd;
    }
}
