/*
 * Footer for an order list row that shows the order's pay amount and holds two action buttons.
 * init inflates the layout and gathers both buttons into an array. setDataInfo then writes the
 * amount and hides the buttons.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;

public class OrderBottomControlView extends FrameLayout {

    private OrderItemBean orderItem;
    private TextView totalText;
    private TextView leftButton;
    private TextView rightButton;
    private TextView deliveryText;
    private TextView[] buttons;

    public OrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A clickable view consumes touches, so taps on the footer are not passed on to the row
        // beneath.
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.order_list_item_bottm, null));
        totalText = (TextView) findViewById(R.id.total);
        leftButton = (TextView) findViewById(R.id.left_btn);
        rightButton = (TextView) findViewById(R.id.right_btn);
        deliveryText = (TextView) findViewById(R.id.several_delivery);
        buttons = new TextView[2];
        buttons[0] = leftButton;
        buttons[1] = rightButton;
    }

    public void setDataInfo(OrderItemBean orderItem) {
        this.orderItem = orderItem;
        // orderItem and its getInfo() must be non-null. The amount is shown prefixed with ¥.
        totalText.setText("¥" + orderItem.getInfo().getPay_amount());
        for (TextView view : buttons) {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            view.setVisibility(View.INVISIBLE);
        }

    }



}
