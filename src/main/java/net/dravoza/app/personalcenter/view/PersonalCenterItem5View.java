/*
 * A simpler personal center row with a title, an extra-info text and a divider line. setItemData
 * sets both texts and, for a non-empty url, makes the whole row open that url and record a
 * tracking event named from the title.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class PersonalCenterItem5View extends FrameLayout {
    public View getLine() {
        return line;
    }

    public View line;

    public PersonalCenterItem5View(@NonNull Context context) {
        super(context);
        init();
    }

    public PersonalCenterItem5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView titleView;
    public TextView otherInfoView;

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item5_view, null));
        titleView = (TextView) findViewById(R.id.title);
        line = findViewById(R.id.line);
        otherInfoView = (TextView) findViewById(R.id.otherInfo);
    }

    public void setItemData(final String title, final String url, String otherInfo) {
        otherInfoView.setText(otherInfo);
        titleView.setText(title);
        // An empty url sets no listener, so a listener from an earlier setItemData call stays in
        // place.
        if (!TextUtils.isEmpty(url)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(url);
                    // For example, title "Coupons" records the event "个人中心-Coupons".
                    ZhugeTracker.trackEvent("个人中心-" + title);
                }
            });
        }
    }
}
