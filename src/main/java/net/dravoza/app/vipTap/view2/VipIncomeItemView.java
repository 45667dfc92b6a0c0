/*
 * A tile that shows a title, a content line and an optional badge, filled by bindData from server
 * strings and colours. Tapping it opens the given link, hides the badge for the rest of this
 * view's life, and records a tracking event when a name is given.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipIncomeItemView extends FrameLayout {

    private TextView titleText, contentText;

    private TextView redPointText;

    public VipIncomeItemView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.vip_item_view, null));
        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.content);

        redPointText = (TextView) findViewById(R.id.red_point);

        setClickable(true);
    }

    /**
     * Colours are parsed only when non-empty, and Color.parseColor throws IllegalArgumentException
     * on a string it cannot read. Each call replaces the click listener, so the latest link and
     * name are the ones used.
     */
    public void bindData(String content, String title, final String link, String point_word, String contentColor, String titleColor, final String name) {
        if (!TextUtils.isEmpty(titleColor))
            titleText.setTextColor(Color.parseColor(titleColor));
        titleText.setText(Html.fromHtml(title));
        contentText.setText(content);
        if (TextUtils.isEmpty(point_word))
            redPointText.setVisibility(GONE);
        else {
            redPointText.setVisibility(VISIBLE);
            redPointText.setText(Html.fromHtml(point_word));
        }
        if (!TextUtils.isEmpty(contentColor))
            contentText.setTextColor(Color.parseColor(contentColor));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.start(link);
                // isShown is true only while the badge and all its ancestors are visible, so the
                // first tap hides it and later taps leave it hidden.
                if (redPointText.isShown())
                    redPointText.setVisibility(GONE);
                if (!TextUtils.isEmpty(name))
                    ZhugeTracker.trackEvent(name);
            }
        });
    }
}
