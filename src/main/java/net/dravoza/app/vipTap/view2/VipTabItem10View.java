/*
 * Renders a clickable menu tile with a title, content text that can be recoloured, an optional
 * HTML badge and up to three avatar images. setData fills every part and installs a click listener
 * that opens the link, clears the badge and logs the event name. Calling setData again overwrites
 * all of these.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipTabItem10View extends FrameLayout {

    private TextView titleText;
    private TextView contentText;
    private TextView redPoint;
    private ImageView avatar1Image;
    private ImageView avatar2Image;
    private ImageView avatar3Image;

    public VipTabItem10View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.vip_tab_item10_view, null);
        addView(inflate);
        redPoint = (TextView) findViewById(R.id.red_point);
        contentText = (TextView) findViewById(R.id.content);
        titleText = (TextView) findViewById(R.id.title);
        avatar1Image = (ImageView) findViewById(R.id.avatar1);
        avatar2Image = (ImageView) findViewById(R.id.avatar2);
        avatar3Image = (ImageView) findViewById(R.id.avatar3);
        setClickable(true);
    }

    public void setData(String title, String content, String redPointStr, List<String> avatars, final String link, String symbol, final String name) {
        contentText.setText(content);
        titleText.setText(title);
        // The badge text is parsed as HTML, so markup in redPointStr is rendered rather than shown
        // as raw text.
        if (!TextUtils.isEmpty(redPointStr)) {
            redPoint.setVisibility(VISIBLE);
            redPoint.setText(Html.fromHtml(redPointStr));
        } else {
            redPoint.setVisibility(GONE);
        }
        // symbol is read as a colour string by Color.parseColor, for example "#FF0000"; when it is
        // empty the content keeps its current colour.
        if (!TextUtils.isEmpty(symbol)) {
            contentText.setTextColor(Color.parseColor(symbol));
        }
        // A null list is treated as empty, so all three avatar slots are hidden below.
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        // Slot i is shown only when the list has a non-empty element at index i: for ["a", "",
        // "c"], slots 1 and 3 show and slot 2 is hidden, and elements past index 2 are ignored.
        if (avatars.size() > 0 && !TextUtils.isEmpty(avatars.get(0))) {
            avatar1Image.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(getContext(), avatars.get(0), 3, avatar1Image);
        } else {
            avatar1Image.setVisibility(GONE);
        }
        if (avatars.size() > 1 && !TextUtils.isEmpty(avatars.get(1))) {
            avatar2Image.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(getContext(), avatars.get(1), 3, avatar2Image);
        } else {
            avatar2Image.setVisibility(GONE);
        }
        if (avatars.size() > 2 && !TextUtils.isEmpty(avatars.get(2))) {
            avatar3Image.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(getContext(), avatars.get(2), 3, avatar3Image);
        } else {
            avatar3Image.setVisibility(GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);
                // The badge is hidden after the first click and stays hidden until setData runs
                // again with a non-empty redPointStr.
                if (redPoint.isShown()) {
                    redPoint.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(name)) {
                    ZhugeTracker.trackEvent(name);
                }
            }
        });
    }
}
