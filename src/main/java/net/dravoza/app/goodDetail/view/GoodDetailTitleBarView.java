/*
 * Title bar for the goods detail screen, with a back button, a hidden share button and two tabs
 * (goods and detail) under a sliding indicator. As the detail scroll view scrolls, onScrollChange
 * fades the background in and picks the active tab by comparing scrollY with a threshold measured
 * once from the scroll content. Tapping a tab restyles it through updateTabSelection and animates
 * the scroll view to the top or to that threshold. The scroll view is only known after its first
 * scroll callback, so tab taps before then restyle the tabs without scrolling.
 */
package net.dravoza.app.goodDetail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;

public class GoodDetailTitleBarView extends FrameLayout implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {
 //tab指示条
    private View tabView;
 //返回按钮
    private ImageView backButton;
    private ImageView shareButton;
    private TextView goodsTab;
    private TextView detailTab;

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getShareButton() {
        return shareButton;
    }

    private View bgView;
    private int scrollThreshold;
    private int halfWidth;
    private DetailNestedScrollView nestedScrollView;
    private boolean selected;

    /**
     * This is the only constructor, so the view is meant to be created from a layout with
     * attributes.
     */
    public GoodDetailTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Half the screen width is the scroll distance over which the background fades from
        // transparent to opaque.
        halfWidth = DisplayUtils.getWidth() / 2;
        View view = View.inflate(getContext(), R.layout.goods_detail_titlebar_view, null);
        this.addView(view);

        backButton = findViewById(R.id.jp_title_back);
        bgView = findViewById(R.id.bgView);
        goodsTab = findViewById(R.id.goods);
        detailTab = findViewById(R.id.detail);
        tabView = findViewById(R.id.tabView);
        shareButton = findViewById(R.id.iv_right);

        backButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });

        shareButton.setVisibility(GONE);
        ViewHelper.setAlpha(bgView, 0.0f);

        // selected starts as false, so this call always applies the goods-tab style; changed is
        // false, so no scroll animation runs.
        setSelect(true);

        goodsTab.setOnClickListener(this);
        detailTab.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // The tapped view's tag is cast to GoodDetailPresenter, so whoever wires up the share
        // button must store the presenter there.
        if (v.getId() == R.id.iv_right) {
            ((GoodDetailPresenter) v.getTag()).share(true, false);
        } else if (v.getId() == R.id.goods) {
            updateTabSelection(true, true);
        } else if (v.getId() == R.id.detail) {
            updateTabSelection(false, true);
        }
    }

    @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The scroll view is captured from the first callback whose source is a
        // DetailNestedScrollView and is then used for the threshold and for tab animations.
        if (nestedScrollView == null && v instanceof DetailNestedScrollView) {
            nestedScrollView = (DetailNestedScrollView) v;
        }
        if (scrollThreshold == 0 && nestedScrollView != null) {
            //切换到详情的滚动位置：内容高度减去详情区域高度和标题栏高度
            View selectCheckView = nestedScrollView.getChildAt(0);
            if (selectCheckView != null && nestedScrollView.getCheckScrollView() != null) {
                // For example, content 3000px tall, detail area 1800px and a 44dp title bar of
                // 132px give a threshold of 1068px. It stays 0 and is retried on later scrolls
                // until both views are available.
                scrollThreshold = selectCheckView.getMeasuredHeight() - nestedScrollView.getCheckScrollView().getMeasuredHeight() - DisplayUtils.dip2px(44);
            }
        }

        if (scrollY >= scrollThreshold) {
            setSelect(false);
        } else {
            setSelect(true);
        }

        // With halfWidth 540, scrollY 270 gives alpha 0.5; scrolling past halfWidth gives values
        // above 1.
        ViewHelper.setAlpha(bgView, (float) scrollY / (float) halfWidth);
    }

    private void setSelect(boolean value) {
        updateTabSelection(value, false);
    }

    private void updateTabSelection(boolean value, boolean changed) {
        // Scroll-driven calls only act when the tab actually changes, which avoids restarting
        // transitions on every scroll event; a tap (changed true) always restyles and scrolls.
        if (selected != value || changed) {
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.mRelativeLayout));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
            if (value) {
                goodsTab.setTextColor(Color.parseColor("#333333"));
                detailTab.setTextColor(Color.parseColor("#666666"));
                goodsTab.getPaint().setFakeBoldText(true);
                detailTab.getPaint().setFakeBoldText(false);
                layoutParams.leftMargin = 0;
                tabView.setLayoutParams(layoutParams);

                if (nestedScrollView != null && changed) {
                    animateScroll(true);
                }
            } else {
                goodsTab.setTextColor(Color.parseColor("#666666"));
                detailTab.setTextColor(Color.parseColor("#333333"));
                goodsTab.getPaint().setFakeBoldText(false);
                detailTab.getPaint().setFakeBoldText(true);
                // A 64dp left margin moves the indicator under the detail tab;
                // beginDelayedTransition above animates the move.
                layoutParams.leftMargin = DisplayUtils.dip2px(64);
                tabView.setLayoutParams(layoutParams);

                if (nestedScrollView != null && changed) {
                    animateScroll(false);
                }
            }
            selected = value;
        }
    }

    private void animateScroll(boolean top) {
        if (top) {
            // The inner detail scroll view is reset to its top before the outer view scrolls, in
            // both directions.
            ViewHelper.setScrollY(nestedScrollView.getCheckScrollView(), 0);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(nestedScrollView.getScrollY(), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    ViewHelper.setScrollY(nestedScrollView, (Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        } else {
            ViewHelper.setScrollY(nestedScrollView.getCheckScrollView(), 0);
            // Scrolling to scrollThreshold lands exactly where onScrollChange switches to the
            // detail tab.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(nestedScrollView.getScrollY(), scrollThreshold);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    ViewHelper.setScrollY(nestedScrollView, (Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }
    }
}
