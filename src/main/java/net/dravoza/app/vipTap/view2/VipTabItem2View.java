/*
 * Renders a text tile with a small grey title, larger content text, a badge and a click action.
 * init sets the text styles once. setData sets the text and click behaviour and resets the badge
 * to hidden, so setNumberInfo or setNumberAndColor must be called after setData for a badge to
 * show.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipTabItem2View extends FrameLayout {


    private TextView titleText;
    private TextView numberText;
    private TextView contentText;

    public VipTabItem2View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.vip_tab_item2_view, null);
        addView(inflate);
        titleText = (TextView) findViewById(R.id.title);
        numberText = (TextView) findViewById(R.id.number);
        contentText = (TextView) findViewById(R.id.content);
        setClickable(true);
        // These styles are applied only here; setData may override the content colour, and only
        // when its color argument is non-empty.
        titleText.setTextColor(Color.parseColor("#999999"));
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setGravity(Gravity.LEFT);
        contentText.setTextSize(16);
        titleText.setTextSize(10);
    }

    public void setData(String content, String title, final String link, String number, String color, final String name) {
        // Clears any badge left from an earlier bind of this reused view.
        setNumberInfo("");
        titleText.setText(title);

        contentText.setText(content);
        if (!TextUtils.isEmpty(color)) {
            contentText.setTextColor(Color.parseColor(color));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible badge is hidden on click before the link opens.
                if (numberText.isShown()) {
                    numberText.setVisibility(GONE);
                }
                DravozaController.start(link);
                if (!TextUtils.isEmpty(name)) {
                    ZhugeTracker.trackEvent(name);
                }
            }
        });
    }

    public void setNumberInfo(String info) {
        setNumberAndColor(info, "");
    }

    public void setNumberAndColor(String info, String color) {
        if (TextUtils.isEmpty(info)) {
            numberText.setText("");
            numberText.setVisibility(GONE);
        } else {
            numberText.setText(info);
            numberText.setVisibility(VISIBLE);
        }
        // A non-empty colour tints the circle drawable, so "#FF6600" gives an orange badge
        // background; an empty colour keeps whatever background the badge already has.
        if (!TextUtils.isEmpty(color)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.red_notice_circlebg);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(color)));
            numberText.setBackground(drawable);
        }
    }
}
