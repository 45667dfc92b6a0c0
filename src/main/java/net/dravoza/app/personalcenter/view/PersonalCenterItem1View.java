/*
 * Inflates the item layout into itself, keeps the image, title and badge views, and hides the
 * badge at first. setData fills the title and image and, when given a link, makes a tap open it
 * and record a tracking event. setNumberInfo shows or hides the count.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * Personal center cell with an icon over a title and a count badge (the order-state row).
 */
public class PersonalCenterItem1View extends FrameLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView numberView;

    public PersonalCenterItem1View(@NonNull Context context) {
        super(context);
        // Clickable even without a link, so the cell consumes taps either way.
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item1_view, null));
        imageView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        numberView = (TextView) findViewById(R.id.number);
        numberView.setVisibility(GONE);
    }

    public void setData(String logo, final String title, final String link) {
        titleView.setText(title);
        ImageLoader.getInstance().loadImage(getContext(), logo, 3, imageView);
        // With an empty link no listener is set, and one set by an earlier call stays in place.
        if (!TextUtils.isEmpty(link)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(link);
                    // The event name is the title with a fixed prefix, so two cells with the same
                    // title share one event.
                    ZhugeTracker.trackEvent("个人中心-" + title);
                }
            });
        }
    }

    /**
     * An empty or "0" count hides the badge.
     */
    public void setNumberInfo(String number) {
        if (TextUtils.isEmpty(number) || "0".equals(number)) {
            numberView.setVisibility(GONE);
        } else {
            numberView.setVisibility(VISIBLE);
            numberView.setText(number);
        }
    }
}
