/*
 * Inflates base_title_bar into itself and keeps the three TextViews it finds, so that layout must
 * contain jp_title_back, jp_title_text and jp_title_right_text. The setters only change those
 * views' text, icon, colour and visibility. Taps on the back and right views arrive in onClick,
 * which finds listeners by testing the view's Context rather than through setters. A bar whose
 * context is not the activity itself, such as a ContextThemeWrapper, reaches no listener and does
 * not navigate back.
 */
package com.base.ib.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * A screen's title bar: back button (left), title (centre), right text button. The back button
 * goes back on the hosting activity; a tap on either button is handed to the activity when it
 * implements one of the listener interfaces (all three are the same listener), with the tapped
 * view's id (R.id.jp_title_back, R.id.jp_title_right_text).
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    public interface OnTitleBarClickListener {
        void onTitleBarClick(int id);
    }

    /**
     * Despite the method name, onRightClick also fires for the back button; compare buttonId with
     * R.id.jp_title_right_text.
     */
    public interface OnTitleBarListener {
        void onRightClick(int buttonId);
    }

    public interface OnTitleClickListener {
        void onTitleClick(int id);
    }

    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        // A background set in XML through attrs is kept; only a bar without one gets
        // base_title_bg.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.base_title_bg));
        }
        // This is a minimum, so taller content can still make the bar grow beyond
        // base_title_height.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.base_title_height));
        // The casts throw ClassCastException if these ids are not TextViews. A missing id leaves
        // null, which fails at setOnClickListener just below.
        backView = (TextView) findViewById(R.id.jp_title_back);
        titleView = (TextView) findViewById(R.id.jp_title_text);
        rightView = (TextView) findViewById(R.id.jp_title_right_text);
        // Only these two views get the listener; taps on the title view never reach onClick.
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setRightText(String text) {
        rightView.setText(text);
        // Setting text also makes the button visible; hide it again with
        // setRightTextVisible(false).
        rightView.setVisibility(VISIBLE);
    }

    /**
     * Right button text, with an optional icon on its left and the text colour.
     */
    public void setRightText(String text, Drawable icon, int color) {
        rightView.setText(text);
        rightView.setTextColor(color);
        // A null icon clears any left drawable. The colour is a resolved colour int, not a
        // resource id.
        rightView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightTextVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        setRightTextVisible(visible);
    }

    /**
     * Shows or hides the left button; a non-zero {@code iconRes} replaces its text by that icon.
     */
    public void setLeftButton(boolean visible, int iconRes) {
        backView.setVisibility(visible ? VISIBLE : GONE);
        // An iconRes of 0 keeps the current text and drawable, so setBackEnabled changes only
        // visibility. Any other value clears the text and puts that icon on the left.
        if (iconRes != 0) {
            backView.setText("");
            backView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    /** Shows or hides the back button, which leaves the screen. */
    public void setBackEnabled(boolean enabled) {
        setLeftButton(enabled, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = getContext();
        // The three checks run independently. An activity implementing several interfaces gets
        // every matching call for one tap, in this order.
        if (context instanceof OnTitleBarClickListener) {
            ((OnTitleBarClickListener) context).onTitleBarClick(id);
        }
        if (context instanceof OnTitleBarListener) {
            ((OnTitleBarListener) context).onRightClick(id);
        }
        if (context instanceof OnTitleClickListener) {
            ((OnTitleClickListener) context).onTitleClick(id);
        }
        // Back navigation comes last, after the listeners have been told. It needs an Activity
        // context, and no listener can cancel it.
        if (id == R.id.jp_title_back && context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
