/*
 * Shows a value above a title. setData fills both and, for a non-empty link, makes a tap open the
 * link and record a tracking event named after the title.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * Personal center cell with a value over its title (balance, coupons, points).
 */
public class PersonalCenterItem2View extends FrameLayout {

    private TextView contentView;
    private TextView titleView;

    public PersonalCenterItem2View(@NonNull Context context) {
        super(context);
        // Clickable even without a link, so the cell consumes taps either way.
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item2_view, null));
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setData(String content, final String title, final String link) {
        contentView.setText(content);
        titleView.setText(title);
        // An empty link sets no listener and leaves any earlier one in place.
        if (!TextUtils.isEmpty(link)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(link);
                    // The event is tracked after the link is started, with the title as its
                    // suffix.
                    ZhugeTracker.trackEvent("个人中心-" + title);
                }
            });
        }
    }
}
