/*
 * Builds the cart's title bar from a layout and exposes its back icon, centre title and two
 * right-hand texts, which callers can show, hide, relabel or mark selected. Taps on the back icon
 * and on both texts go through one onClick to whichever ShoppingTitleListener was registered last;
 * until one is registered, taps are ignored.
 */
package net.dravoza.app.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;

public class MainTabTitleView extends RelativeLayout implements View.OnClickListener {
    private ShoppingTitleListener titleListener;
    /**
     * These views are public, so callers can change them directly as well as through the setters
     * below.
     */
    public RelativeLayout titleBgLayout;
    public ImageView backImageView;
    public TextView centerTextView;
    public TextView rightTextView;
    public TextView subRightTextView;

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public MainTabTitleView(Context context) {
        super(context);
        init();
    }

    public MainTabTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates straight into this RelativeLayout, so the layout's content is attached here and
        // the findViewById calls below search it.
        inflate(getContext(), R.layout.shoppingcart_title, this);
        backImageView = (ImageView) findViewById(R.id.shoppingbg_title_back);
        backImageView.setOnClickListener(this);
        titleBgLayout = (RelativeLayout) findViewById(R.id.bg);
        centerTextView = (TextView) findViewById(R.id.shoppingbg_title_centerTV);
        rightTextView = (TextView) findViewById(R.id.shoppingbg_title_right_text);
        subRightTextView = (TextView) findViewById(R.id.shoppingbg_sub_title_right_text);
        rightTextView.setOnClickListener(this);
        subRightTextView.setOnClickListener(this);

    }

    /**
     * Replaces any earlier listener. Passing null makes onClick return without dispatching.
     */
    public void setIShoppingTitleView(ShoppingTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setBackVisibility(int visibility) {
        backImageView.setVisibility(visibility);
    }

    /**
     * Shows the centre text and sets it to a fixed label, overwriting any text set earlier through
     * the public field.
     */
    public void showCenterTitle() {
        centerTextView.setVisibility(VISIBLE);
        centerTextView.setText("购物车");
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextVisible(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setSubRightTextVisible(int visibility) {
        subRightTextView.setVisibility(visibility);

    }

    public void setSubRightTextVisibleSelected(boolean isSelected) {
        subRightTextView.setSelected(isSelected);

    }

    @Override
    public void onClick(View v) {
        if (titleListener == null) {
            return;
        }
        // Ids other than the three registered in init fall to the default case and do nothing.
        switch (v.getId()) {
            case R.id.shoppingbg_title_back:
                titleListener.onBackClick();
                break;
            case R.id.shoppingbg_title_right_text:
                titleListener.onRightTextClick();
                break;
            case R.id.shoppingbg_sub_title_right_text:
                titleListener.onSubRightTextClick();
                break;
            default:
                break;
        }
    }
}
