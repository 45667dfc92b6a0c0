/*
 * Shows a small bubble with an avatar, an HTML-formatted tip and an optional arrow, then fades it
 * out on its own. setData fills the views and stores the jump link as this view's tag. show fades
 * the bubble in over 500 ms and schedules hide 3.5 s later; hide fades it out over 500 ms and then
 * sets it GONE. A tap reads the tag back, opens the link and logs a tracking event whose label
 * depends on pos.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;

/**
 * 氛围感气泡
 */

public class AtmosphereBubbleView extends FrameLayout implements View.OnClickListener {
    /**
     * Picks the tracking label on click: 1 and 2 select the two known labels, and any other value,
     * including the default 0, sends an empty label.
     */
    private int pos;
    private ImageView userImageView;
    private TextView tipsTv;
    private ImageView arrowView;

    public AtmosphereBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public AtmosphereBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtmosphereBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout directly, so the lookups below
        // search this view's own children.
        View rootView = View.inflate(context, R.layout.atmosphere_bubble_layout, this);
        userImageView = rootView.findViewById(R.id.userImage);
        tipsTv = rootView.findViewById(R.id.tipsTv);
        arrowView = rootView.findViewById(R.id.arrow);
        setOnClickListener(this);
    }

    public void setData(BubbleInfo info) {
        tipsTv.setText(Html.fromHtml(info.desc));
        // The link is kept as the tag so that onClick, which receives this same view, can read it
        // back without another field.
        setTag(info.jump_url);
        if (TextUtils.isEmpty(info.jump_url)) {
            arrowView.setVisibility(GONE);
        }else {
            arrowView.setVisibility(VISIBLE);
        }
        //加载头像
        ImageLoader.getInstance().load(getContext(), info.avatar, 3, userImageView);
    }

    public void show(){
        setVisibility(VISIBLE);
        //淡入动画
        AlphaAnimation animation = new AlphaAnimation(0,1);
        animation.setDuration(500);
        startAnimation(animation);
        //3.5秒后淡出
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        },3500);
    }

    public void hide(){
        //淡出动画
        AlphaAnimation animation = new AlphaAnimation(1,0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility drops to GONE only after the fade ends, so the view stays laid out
                // while it fades.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        // An empty link means there is nothing to open, so neither navigation nor tracking
        // happens.
        if(TextUtils.isEmpty(url))return;
        DravozaController.start(url);
        String posName = "";
        if(pos == 1){
            posName = "首页气泡";
        }else if(pos == 2){
            posName = "商详页气泡";
        }
        ZhugeTracker.trackEventWithProps("页面气泡",ZhugeTracker.pairsToJson(new String[]{posName,""}));
    }
}
