/*
 * Clickable image tile that inflates a layout with a single ImageView. It loads the given image
 * through ImageLoader and, on tap, opens a link through DravozaController. setData is bindImage
 * with an empty tag, so it opens the link without tracking.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class Item6View extends FrameLayout {

    public ImageView imageView;

    public Item6View(@NonNull Context context) {
        super(context);
        init();
    }

    public Item6View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setClickable(true);
        addView(inflate(getContext(), R.layout.vip_tab_item6_view, null));
        imageView = (ImageView) findViewById(R.id.image);
    }

    public void setData(String image, final String link){
        bindImage(image, link, "");
    }
    public void bindImage(final String mImage, final String link, final String zhugeTag){
        ImageLoader.getInstance().loadImage(getContext(), mImage, 0, imageView);
        // Each bind replaces the previous click listener, so only the latest link and tag apply.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);
                // Two tag values map to fixed fans-page event names, and any other non-empty tag
                // is sent unchanged. An empty or null tag records nothing.
                if("invitevip".equals(zhugeTag)) {
                    ZhugeTracker.trackEvent("我的粉丝-邀请VIP");
                }else if("zsyvip".equals(zhugeTag)){
                    ZhugeTracker.trackEvent("我的粉丝-邀请专属粉丝");
                }else if(!TextUtils.isEmpty(zhugeTag)) {
                    ZhugeTracker.trackEvent(zhugeTag);
                }
            }
        });
    }
}
