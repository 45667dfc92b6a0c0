/*
 * ViewFlipper that cycles its children like a vertical marquee. The constructors install the flip
 * interval and the in and out animations, and setViews replaces the children and starts automatic
 * flipping.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

import net.dravoza.app.R;

public class Item9ScrollView extends ViewFlipper {

    public Item9ScrollView(Context context) {
        super(context);
        // Field initializers run after super() but before this call, so initAnimations already
        // sees 3500 ms and 800 ms even though those fields are declared below.
        initAnimations(null, 0);
    }

    public Item9ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(attrs, 0);
    }

    /**
     * 是否自定义 动画时长
     */
    private boolean customDuration = false;
    /**
     * 自设 滚动时间隔
     */
    private int flipInterval = 3500;
    /**
     * 自设 动画时长
     */
    private int animDuration = 800;

    private void initAnimations(AttributeSet attrs, int defStyle) {
        setFlipInterval(flipInterval);

        Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.ani_marquee_in);
        // With customDuration false, both durations come from the animation resources.
        if (customDuration) {
            anim.setDuration(animDuration);
        }
        setInAnimation(anim);
        anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.ani_marquee_out);
        if (customDuration) {
            anim.setDuration(animDuration);
        }
        setOutAnimation(anim);
    }

    public void setViews(List<View> views) {
        // A null or empty list is ignored, leaving the current children and flipping state
        // unchanged.
        if (null != views && views.size() != 0) {
            removeAllViews();
            for (int i = 0; i < views.size(); i++) {
                addView(views.get(i));
            }
            startFlipping();
        }
    }

}
