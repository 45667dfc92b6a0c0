/*
 * Shows a title and an explanation. setData fills both and, for a non-empty link, makes a tap open
 * the link and record one or two tracking events.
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
 * Full-width personal center row: a title on the left, an explanation on the right.
 */
public class PersonalItemView extends FrameLayout {

    private TextView titleView;
    private TextView explainView;

    public PersonalItemView(@NonNull Context context) {
        super(context);
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item_view, null));
        titleView = (TextView) findViewById(R.id.title);
        explainView = (TextView) findViewById(R.id.otherInfo);
    }

    public void setData(String explain, final String title, final String link, final String trackingID) {
        explainView.setText(explain);
        titleView.setText(title);
        // An empty link sets no listener and leaves any earlier one in place, so new text still
        // shows but taps keep their old behaviour.
        if (!TextUtils.isEmpty(link)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(link);
                    // A non-empty trackingID sends its own event first and the title-based event
                    // is always sent after it, so such a tap yields two events.
                    if (!TextUtils.isEmpty(trackingID)) {
                        ZhugeTracker.trackEvent(trackingID);
                    }
                    ZhugeTracker.trackEvent("个人中心-" + title);
                }
            });
        }
    }
}
