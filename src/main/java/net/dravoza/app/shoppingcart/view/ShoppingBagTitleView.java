/*
 * Title bar of the shopping cart page, inflated from shoppingcart_title into this layout. Taps on
 * the back button and the right text go through onClick to the listener set with
 * setIShoppingTitleView. The other methods change the title's text and visibility.
 */
package net.dravoza.app.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * 购物车页面的标题栏
 */
public class ShoppingBagTitleView extends RelativeLayout implements
        View.OnClickListener {
    public ImageView backButton;
    public RelativeLayout titleBackground;
    /**
     * These views are public, so callers can change them directly as well as through the setters.
     */
    public TextView centerText, rightText;
    private ShoppingTitleListener listener;

    public ShoppingBagTitleView(Context context) {
        super(context);
        init();
    }


    public ShoppingBagTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.shoppingcart_title, this);
        backButton = (ImageView) findViewById(R.id.shoppingbg_title_back);
        backButton.setOnClickListener(this);
        titleBackground = (RelativeLayout) findViewById(R.id.bg);
        centerText = (TextView) findViewById(R.id.shoppingbg_title_centerTV);
        rightText = (TextView) findViewById(R.id.shoppingbg_title_right_text);
        rightText.setOnClickListener(this);
    }

    /**
     * Must be set before the user can tap, since onClick calls the listener without a null check.
     */
    public void setIShoppingTitleView(ShoppingTitleListener listener) {
        this.listener = listener;
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void showCartTitle() {
        centerText.setVisibility(View.VISIBLE);
        centerText.setText("购物车");
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextVisible(int visibility) {
        rightText.setVisibility(visibility);
    }


    @Override
    public void onClick(View v) {
        // Only the two views registered in init reach here; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.shoppingbg_title_back:
                listener.onBackClick();
                break;
            case R.id.shoppingbg_title_right_text:
                listener.onRightTextClick();
                break;
        }
    }
}
