/*
 * Rebuilds a vertical list of coupon rows each time setupViews is called. Old rows are cleared
 * first. The view hides itself when the list is null or empty.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesCouponBean;

import java.util.List;

/**
 * The coupons returned or subsidised with this after-sales application, one row each; hidden
 * when there are none.
 */
public class AftersalesCouponGroupView extends LinearLayout {

    public AftersalesCouponGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AftersalesCouponGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setupViews(List<AftersalesCouponBean> coupons) {
        removeAllViews();
        // Visibility is set before the null return, so both null and empty input leave the view
        // GONE with no rows.
        setVisibility(coupons == null || coupons.isEmpty() ? GONE : VISIBLE);
        if (coupons == null) return;
        for (AftersalesCouponBean c : coupons) {
            // Each row reuses the amount-item layout. Title and desc are joined with a space and
            // parsed as HTML, so markup in either is rendered rather than shown as text.
            View row = inflate(getContext(), R.layout.sell_order_confirm_amount_item, null);
            ((TextView) row.findViewById(R.id.amount_title)).setText(Html.fromHtml(c.getTitle() + " " + c.getDesc()));
            ((TextView) row.findViewById(R.id.amount_value)).setText(c.getMoney());
            addView(row);
        }
    }
}
