/*
 * A personal center row showing a key and a value, an optional tips text and an optional tips icon
 * loaded from a URL. setItem fills all four. Empty tips or an empty icon URL hide their views. A
 * non-empty url makes the row open that url and record an event named after the key.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class PersonalCenterItem6View extends FrameLayout {


    public PersonalCenterItem6View(@NonNull Context context) {
        super(context);
        init();
    }

    public PersonalCenterItem6View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView valueView;
    public TextView tipsView;
    public TextView keyView;
    public ImageView tipsIconView;

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.personnal_center_item6_view, null));
        valueView = (TextView) findViewById(R.id.value);
        tipsView = (TextView) findViewById(R.id.tips);
        keyView = (TextView) findViewById(R.id.key);
        tipsIconView = (ImageView) findViewById(R.id.tipsIcon);
    }

    public void setItem(final String key,final String value, final String url, final String tips, String tipsIcon) {
        keyView.setText(key);
        valueView.setText(value);
        // Null and empty tips both hide the tips view, and the text is updated only when it is
        // shown.
        if(TextUtils.isEmpty(tips)){
            tipsView.setVisibility(GONE);
        }else{
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(tips);
        }
        if (TextUtils.isEmpty(tipsIcon)) {
            tipsIconView.setVisibility(GONE);
        } else {
            tipsIconView.setVisibility(VISIBLE);
            // The view's own context is passed here with no Activity cast.
            ImageLoader.getInstance().loadImage(getContext(), tipsIcon, 3, tipsIconView);
        }

        // An empty url sets no listener, so a listener from an earlier setItem call stays in
        // place.
        if (!TextUtils.isEmpty(url)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(url);
                    // The event name uses the key rather than the value. For example, key
                    // "Balance" gives "个人中心-Balance".
                    ZhugeTracker.trackEvent("个人中心-" + key);
                }
            });
        }
    }
}
