/*
 * Inflates base_jp_title into itself and looks its parts up once in init. It exposes setters for
 * the title text, a single right text button and the bottom line. The back area calls
 * onBackPressed on the Activity found by unwrapping the context, until setBackBtnClick replaces
 * that listener. Measuring forces the offered width and a fixed bar height unless the parent gives
 * an exact height.
 */
package com.base.ib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * The app's title bar: a back button on the left (finishes the hosting Activity unless another click is set),
 * a centred title, an optional right text button and a bottom line.
 */
public class JPBaseTitle extends RelativeLayout {

    /**
     * Public so callers can change the icon and line directly; setDefaultStyle and
     * setBaseTitleLineVis also set the line's visibility.
     */
    public ImageView backIcon;
    public View bottomLine;
    private View backLayout;
    private TextView centerText;
    private TextView rightText;

    public JPBaseTitle(Context context) {
        super(context);
        init(context);
    }

    public JPBaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JPBaseTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.base_jp_title, this, true);
        backLayout = findViewById(R.id.base_jp_title_back);
        backIcon = (ImageView) findViewById(R.id.base_jp_title_back_icon);
        centerText = (TextView) findViewById(R.id.base_jp_title_center);
        rightText = (TextView) findViewById(R.id.tv_right);
        bottomLine = findViewById(R.id.base_jp_title_line);
        // Must follow the lookups, since it uses centerText and bottomLine.
        setDefaultStyle();
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() may be a wrapper around the Activity, so it is unwrapped. If no
                // Activity is found the click does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is caught inside the loop. The loop stops
        // at the first base context that is not a wrapper and then returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A #mainLayout child given in a layout is the bar's background, behind the back button and title. */
    @Override
    protected void onFinishInflate() {
        // Children declared in XML are added after init's inflated parts and so are drawn over
        // them. Moving mainLayout to index 0 puts it behind. The bar's current background moves
        // onto it and the bar's own is cleared, so it is not drawn twice.
        super.onFinishInflate();
        View background = findViewById(R.id.mainLayout);
        if (background != null) {
            removeView(background);
            addView(background, 0);
            background.setBackground(getBackground());
            setBackground(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A title bar spans the width it is given and has the fixed title height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a parent that gives exactly 56dp gets 56dp, while AT_MOST or UNSPECIFIED gets
        // base_jp_title_height.
        int height = getResources().getDimensionPixelSize(R.dimen.base_jp_title_height);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /** White bar, dark text, bottom line shown. */
    public void setDefaultStyle() {
        setBackgroundColor(getResources().getColor(R.color.base_view_white));
        centerText.setTextColor(getResources().getColor(R.color.base_view_text_dark));
        bottomLine.setVisibility(VISIBLE);
    }

    /**
     * Also makes the back area visible again if a caller hid it.
     */
    public void initTitleBar() {
        setDefaultStyle();
        backLayout.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setTitleText(CharSequence title) {
        centerText.setText(title);
    }

    public TextView getCenterText() {
        return centerText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setBackBtnClick(OnClickListener listener) {
        backLayout.setOnClickListener(listener);
    }

    public void setBaseTitleLineVis(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Keeps any click listener set earlier; only the text and visibility change.
     */
    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    /** Shows the right text button; a size or colour of 0 keeps the default. */
    public void setRightText(String text, int textSizeSp, int textColor, OnClickListener listener) {
        setRightText(text);
        if (textSizeSp > 0) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        if (textColor != 0) {
            rightText.setTextColor(textColor);
        }
        // Replaces the previous listener; null removes it.
        rightText.setOnClickListener(listener);
    }

    /**
     * These four methods forward unchanged. Each call replaces the single right text, so none of
     * them adds a second button.
     */
    public void setRightButton(String text, int textSizeSp, int textColor, OnClickListener listener) {
        setRightText(text, textSizeSp, textColor, listener);
    }

    public void addRightButton(String text, int textSizeSp, int textColor, OnClickListener listener) {
        setRightText(text, textSizeSp, textColor, listener);
    }

    public void addRightText(String text, int textSizeSp, int textColor, OnClickListener listener) {
        setRightText(text, textSizeSp, textColor, listener);
    }

    public void showRightText(String text, int textSizeSp, int textColor, OnClickListener listener) {
        setRightText(text, textSizeSp, textColor, listener);
    }
}
