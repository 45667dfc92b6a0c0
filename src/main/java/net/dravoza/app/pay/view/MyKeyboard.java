/*
 * Collects up to six digits from a tapped pad and mirrors them as dots in six boxes. Pad children
 * say what they type through their tags, onClick edits the buffer and refresh redraws the boxes.
 * The listener gets the full string whenever six digits are held, and clearInput empties the
 * buffer for a new try.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * The 6-digit pay password entry: six boxes showing a dot per digit typed and a digit pad. When
 * the sixth digit is typed the listener gets the password.
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener {
    public static final int LENGTH = 6;

    public interface OnInputOverListener {
        void onInputOver(String word);
    }

    private final StringBuilder input = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private View pad;
    private OnInputOverListener listener;

    public MyKeyboard(Context context) {
        super(context);
        init();
    }

    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.pay_my_keyboard, this);
        // The first LENGTH children of the box row become the boxes, so the layout must have at
        // least six TextViews there.
        LinearLayout boxRow = (LinearLayout) findViewById(R.id.keyboard_boxes);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = (TextView) boxRow.getChildAt(i);
        }
        pad = findViewById(R.id.keyboard_pad);
        // The pad must be a GridLayout, and every child becomes a key through its tag.
        GridLayout grid = (GridLayout) pad;
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setInputOver(OnInputOverListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        input.setLength(0);
        refresh();
    }

    public void showKeyboard() {
        pad.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A key without a tag reads as empty and only triggers a redraw.
        String key = tag == null ? "" : tag.toString();
        if ("del".equals(key)) {
            if (input.length() > 0) input.deleteCharAt(input.length() - 1);
        } else if (key.length() == 1 && Character.isDigit(key.charAt(0)) && input.length() < LENGTH) {
            input.append(key);
        }
        refresh();
        // This fires on every click while the buffer is full, so pressing another key with six
        // digits held reports the same password again; "del" or clearInput ends that.
        if (input.length() == LENGTH && listener != null) {
            listener.onInputOver(input.toString());
        }
    }

    private void refresh() {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < input.length() ? "\u25cf" : "");
            boxes[i].setGravity(Gravity.CENTER);
        }
    }
}
