/*
 * Builds the head of the negotiation record in code on each setData call. It adds a fixed title,
 * then an optional content line and an optional action button taken from the map, then a one-pixel
 * divider. The button carries the jump target as its tag, so the shared click listener reads where
 * to go from the tapped view.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.listener.ClickListener;

import net.dravoza.app.R;

import java.util.Map;

/**
 * The head of the negotiation record: its title and what the user can still do (the "available"
 * part of refund/negotiation: content, a button btn leading to jumpUrl).
 */
public class AftersalesLotterInfoView extends LinearLayout {

    public AftersalesLotterInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AftersalesLotterInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param available     content, btn, jumpUrl, isClose
     * @param clickListener told of a tap on the button (its tag is the jumpUrl)
     * @param itemListener  not used by the head
     */
    public void setData(Map<String, String> available, ClickListener clickListener,
                        AdapterView.OnItemClickListener itemListener) {
        // Clearing first lets setData be called again without stacking heads.
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText("协商记录");
        title.setTextColor(getResources().getColor(R.color.p3_text_dark));
        title.setTextSize(15);
        // setPadding takes raw pixels, so these values are not scaled by screen density.
        title.setPadding(24, 16, 24, 16);
        addView(title);
        // A null map leaves only the title, with no divider either, since the return comes before
        // the divider is added.
        if (available == null) return;
        String content = available.get("content");
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(getContext());
            contentView.setText(content);
            contentView.setTextColor(getResources().getColor(R.color.p3_text_grey));
            contentView.setTextSize(13);
            contentView.setPadding(24, 0, 24, 12);
            addView(contentView);
        }
        String btn = available.get("btn");
        // The button needs non-empty text and an isClose other than "1". For example, btn "Cancel"
        // with isClose "0" or missing shows the button, while isClose "1" hides it.
        if (!TextUtils.isEmpty(btn) && !"1".equals(available.get("isClose"))) {
            TextView button = new TextView(getContext());
            button.setText(btn);
            button.setTextColor(getResources().getColor(R.color.common_app_text_style));
            button.setPadding(24, 0, 24, 12);
            button.setTag(available.get("jumpUrl"));
            button.setOnClickListener(clickListener);
            addView(button);
        }
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.p3_line));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }
}
