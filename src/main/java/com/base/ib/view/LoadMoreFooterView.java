/*
 * Builds a centred row of a small spinner and a grey caption in code and starts in the loading
 * state. showLoading, showNoMore and hide switch between the three states by toggling the row's
 * and the spinner's visibility and the caption text. Each show call makes the row visible again
 * after hide.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.dravoza.app.R;

/** Footer of a loading list: "loading more" with a spinner, "no more", or hidden. Builds its own children. */
public class LoadMoreFooterView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreFooterView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp of padding above and below. At density 2.0 this is 24px, and the caption's left
        // margin below is half of it, 12px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        // The spinner is an 18dp square, 36px at density 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.base_view_text_grey));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad / 2;
        addView(textView, lp);
        // AbsListView.LayoutParams so a ListView can hold the row as a footer: full width, wrapped
        // height.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        showLoading();
    }

    /**
     * Also brings the spinner back, which showNoMore hid.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.base_footer_loading);
    }

    public void showNoMore() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(R.string.base_footer_no_more);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
