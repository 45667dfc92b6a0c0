/*
 * Inflates a fixed layout that holds a total label and a cancel button. setOrderData fills them
 * for each row and routes a cancel tap to the presenter with that row's order.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.IMOrderListFragmentPresenter;
import net.dravoza.app.order.bean.OrderItemBean;

/**
 * Bottom of an order row in the chat's order list: the amount paid and, for an order that can
 * still be cancelled (it has cancel reasons), a cancel button.
 */
public class IMOrderBottomControlView extends FrameLayout {
    private TextView totalText;
    private TextView cancelButton;

    public IMOrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(getContext(), R.layout.im_order_bottom_control_view, null));
        totalText = (TextView) findViewById(R.id.total_pay);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
    }

    public void setOrderData(final IMOrderListFragmentPresenter listener, final OrderItemBean orderItem) {
        // Puts the yuan sign before the pay amount string as it is, without formatting; for
        // example "12.50" shows as ¥12.50.
        totalText.setText("¥" + orderItem.getInfo().getPay_amount());
        if (DisplayUtils.isEmpty(orderItem.getCancle_reason())) {
            cancelButton.setVisibility(GONE);
            // Clearing the listener as well as hiding the button means a reused view keeps no
            // handler from an earlier order.
            cancelButton.setOnClickListener(null);
        } else {
            cancelButton.setVisibility(VISIBLE);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final parameters let this anonymous listener capture the row's own
                    // order.
                    listener.onCancelClick(orderItem);
                }
            });
        }
    }
}
