/*
 * Renders a clickable tile with an image, a title and a description. setData fills them and
 * replaces the click listener, which opens link through DravozaController and logs name as an
 * event when name is non-empty.
 */
package net.dravoza.app.vipTap.view2;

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

public class VipTabItem11View extends FrameLayout {
    private TextView titleText;
    private TextView descText;
    private ImageView image;

    public VipTabItem11View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.vip_tab_item11_view, null);
        addView(inflate);
        titleText = (TextView) findViewById(R.id.title);
        descText = (TextView) findViewById(R.id.desc_text);
        image = (ImageView) findViewById(R.id.image);
        setClickable(true);
    }

    public void setData(String imgUrl, String title, String descText, final String link, final String name) {
        this.titleText.setText(title);
        // The descText parameter shadows the field of the same name, so this. is needed to reach
        // the TextView.
        this.descText.setText(descText);
        ImageLoader.getInstance().load(getContext(), imgUrl, 3, image);
        // Each setData call replaces the earlier listener, so clicks always use the latest link
        // and name.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);
                if (!TextUtils.isEmpty(name)) {
                    ZhugeTracker.trackEvent(name);
                }
            }
        });
    }
}
