/*
 * One clickable row of the personal center: a title, an extra-info text, an optional notice text,
 * an image and a divider line, inflated from a layout and exposed as public fields. The setData
 * and setDataWithOtherInfo overloads fill missing arguments with empty strings and all end in
 * bindData. bindData sets the texts, attaches a click handler that opens the url and records
 * tracking events, and loads the image.
 */
package net.dravoza.app.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class PersonalCenterItem4View extends FrameLayout {

    public View getLine() {
        return line;
    }

    public View line;

    public PersonalCenterItem4View(@NonNull Context context) {
        super(context);
        init();
    }

    public PersonalCenterItem4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView titleView;
    public TextView otherInfoView;
    public TextView noticeTips;
    public ImageView imageView;

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item4_view, null));
        titleView = (TextView) findViewById(R.id.title);
        line = findViewById(R.id.line);
        noticeTips = (TextView) findViewById(R.id.notice_tips);
        otherInfoView = (TextView) findViewById(R.id.otherInfo);
        imageView = (ImageView) findViewById(R.id.image);
    }

    public void setTitleTextSize(int titleSize) {
        // The given size is read as dp, not sp or px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
    }

    public void setData(String title, String url) {
        setDataWithOtherInfo(title, url, "");
    }

    public void setDataWithOtherInfo(String title, String url, String info) {
        setData(title, url, "", info);
    }

    public void setData(String title, String url, String imgurl, String otherInfo) {
        bindData(title, url, imgurl, otherInfo, "");
    }

    /**
     * An empty url sets no listener and an empty imgUrl loads nothing. When the row is rebound, a
     * listener or image from an earlier call therefore stays.
     */
    public void bindData(final String title, final String url, String imgUrl, final String otherInfo, final String trackingID) {
        otherInfoView.setText(otherInfo);
        titleView.setText(title);
        if (!TextUtils.isEmpty(url)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(url);
                    // The optional custom event is sent before the generic one, so one click can
                    // record two events.
                    if (!TextUtils.isEmpty(trackingID)) {
                        ZhugeTracker.trackEvent(trackingID);
                    }
                    // The event name is the fixed prefix plus the title. For example, title
                    // "Orders" gives "个人中心-Orders".
                    ZhugeTracker.trackEvent("个人中心-" + title);
                }
            });
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            // The image view's context is cast to Activity, so the row must be inflated with an
            // Activity context.
            ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), imgUrl, 3, imageView);
        }
    }

    public void setTitleIcon(Drawable drawable) {
        // The drawable goes to the right of the title. Null clears all four compound drawables.
        if (null != drawable) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setNoticeTips(String tips) {
        // Null and empty tips both hide the notice view.
        if (TextUtils.isEmpty(tips)) {
            noticeTips.setVisibility(View.GONE);
        } else {
            noticeTips.setVisibility(View.VISIBLE);
            noticeTips.setText(tips);
        }
    }
}
