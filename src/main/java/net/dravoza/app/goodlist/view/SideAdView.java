/*
 * Shows a floating ad image at one of several screen positions. The user can drag it within
 * computed bounds, and it snaps to a side on release; a tap opens its jump URL, and a close button
 * hides it and records the ad in SideAdCache. showAt picks the position through setLocation and
 * applyPosition, which build a DragBounds for that placement. It then loads a GIF or bitmap and
 * makes the view visible only once the image arrives. setType, setShowClose and setEnableDrag must
 * come before showAt, because placement, bounds and the close button read them at that time.
 */
package net.dravoza.app.goodlist.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.LogUtil;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.IGetStatisticalParamable;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.presenter.SideAdCache;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import pl.droidsonroids.gif.GifDrawable;

public class SideAdView extends RelativeLayout {
    private View contentView;
    private ImageView closeView;
    private AdsInfoBean.AdsInfoListBean adInfo;
    private ImageView picView;
    /**
     * Read when an ad is shown and when bounds are built: it toggles the close button and chooses
     * a 70 dp or 90 dp view height for the vertical drag limit.
     */
    private boolean showClose;
    private boolean isDragging;
    private boolean dragEnabled;
    /**
     * Last raw touch position; after dragging starts, it moves with each MOVE event so that each
     * step adds only the new distance.
     */
    private float downX;
    private float downY;
    private DragBounds dragBounds;
    /**
     * Last location applied; it starts at -1 so the first ad is always placed, and an equal
     * location skips re-placement.
     */
    private int mCurrentPos = -1;
    /**
     * Screen height minus the status bar, the base for the percentage positions in setLocation.
     */
    private int mContentHeight;
    /**
     * Ad type code, 1 by default. Types 2 and 4 move the ad up by 48 dp plus a cached offset,
     * types 3 and 5 by 48 dp, and type 5 also switches the tap tracking event.
     */
    private int mType;
    /**
     * Current translation from the laid-out position, kept clamped to dragBounds while dragging;
     * dragging changes only the translation, never the layout.
     */
    private int dragX;
    private int dragY;
    private IGetStatisticalParamable statisticalParamProvider;

    public SideAdView(Context context) {
        super(context);
        init();
    }

    public SideAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setStatisticalParam(IGetStatisticalParamable statisticalParam){
        statisticalParamProvider = statisticalParam;
    }

    /**
     * Description 初始化view
     */
    private void init() {
        mType = 1;
        // Stays hidden until an ad image has loaded in showAt.
        setVisibility(GONE);
        mContentHeight = DisplayUtils.getHeight() - DisplayUtils.getStatusBarHeight();
        contentView = inflate(getContext(), R.layout.side_ad_view, this);
        closeView = (ImageView) contentView.findViewById(R.id.side_close);
        picView = (ImageView) contentView.findViewById(R.id.side_pic);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(View.GONE);
                // Only an ad that was actually set is recorded; closing before any ad records
                // nothing.
                if(adInfo != null){
                    SideAdCache.getInstance().recordSideAdShown(String.valueOf(adInfo.getId()),0);
                }
            }
        });
    }

    public void setPicSize(int w, int h) {
        // Non-positive sizes leave the picture untouched; otherwise the values are written into
        // its existing layout params object.
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams params = picView.getLayoutParams();
            params.width = w;
            params.height = h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX;
        int rawY;
        int dx;
        int dy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                dx = (int) (rawX - downX);
                dy = (int) (rawY - downY);

                // Example: a press at (100, 500) moving to (125, 505) gives dx 25, past the 20 px
                // slop, so dragging starts and the whole 25 px is applied in this same event.
                if (dragEnabled && !isDragging && (Math.abs(dx) > 20 || Math.abs(dy) > 20)) {
                    isDragging = true;
                    // Keeps the parent from intercepting the rest of the gesture once a drag has
                    // begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (isDragging) {
                    // Resetting the anchor to this event makes the next dx and dy incremental
                    // rather than totals since the press.
                    downY = rawY;
                    downX = rawX;

                    dragX += dx;
                    dragY += dy;

                    dragX = dragBounds.clampX(dragX);
                    dragY = dragBounds.clampY(dragY);

                    setTranslationX(dragX);
                    setTranslationY(dragY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap; it tracks and navigates only when the
                // ad has a jump URL.
                if (!isDragging) {
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getJump_url())) {
                        if(mType == 5){
                            ZhugeTracker.trackEventWithProps("点击订单详情页-悬浮红包",statisticalParamProvider == null ? null : statisticalParamProvider.getStatisticalParam());
                        }else {
                            ZhugeTracker.trackEvent("点击悬浮");
                        }
                        DravozaController.startActivityForUri(adInfo.getJump_url());
                    }
                }
            // ACTION_UP has no break and falls through here, so taps and drags both end by
            // clearing isDragging and allowing the parent to intercept again.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // A drag that ended against the left or right limit keeps its position.
                    // Otherwise translationX animates over 300 ms to the side chosen by snapX, and
                    // dragX is set to that target at once.
                    if (!dragBounds.isAtHorizontalEdge(dragX)) {
                        int snapX = dragBounds.snapX(dragX);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", (float) snapX);
                        animator.setDuration(300);
                        animator.start();
                        dragX = snapX;
                    }
                }
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Description 计算并设置view的在屏幕中的位置
     *
     * @param age 顶部偏移值
     *
     * @param ruleType 位置
     */
    private void applyPosition(int age, int ruleType) {
        // Types 2 and 4 read the cache by adInfo's id, so adInfo must already be set; showAt
        // assigns it before calling setLocation.
        if (mType == 2 || mType == 4) {
            //向上移动48dp及缓存中的偏移量
            age -= (DisplayUtils.dpToPx(48) + SideAdCache.getInstance().getSideAdCount(String.valueOf(adInfo.getId())));
        } else if (mType == 3 || mType == 5) {
            //向上移动48dp
            age -= DisplayUtils.dpToPx(48);
        }
        // Example: with mContentHeight 1800 and location 1, age starts at 471; type 1 only
        // subtracts 20 dp, so if 20 dp is 60 px, the top margin is 411.
        age -= DisplayUtils.dpToPx(20);
        if (ruleType == ALIGN_PARENT_RIGHT) {
            // A right-side ad is treated as starting 70 dp from the right edge, so its drag bounds
            // extend leftward from there.
            dragBounds = new DragBounds(mType, DisplayUtils.getWidth() - DisplayUtils.dpToPx(70), age);
        } else {
            dragBounds = new DragBounds(mType, 0, age);
        }
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params == null) {
            params = new LayoutParams(DisplayUtils.dpToPx(70), DisplayUtils.dpToPx(90));
        }
        // Clearing both side rules before adding the chosen one keeps a later placement from
        // leaving the ad aligned to both sides.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(ruleType, RelativeLayout.TRUE);
        params.topMargin = age;
        setLayoutParams(params);
    }

    /**
     * 根据广告位置计算view在屏幕中的位置
     * <p>
     * 位置1： 屏幕左侧， 屏幕26.2%的位置
     * 位置2： 屏幕左侧， 屏幕49.3%的位置
     * 位置3： 屏幕左侧， 屏幕76%的位置
     * 位置4： 屏幕右侧， 屏幕26.2%的位置
     * 位置5： 屏幕右侧， 屏幕49.3%的位置
     * 位置6： 屏幕右侧， 距底部110dp的位置
     * 其他： 同位置1
     *
     * @param location 广告展示的位置
     */
    private void setLocation(int location) {
        // Because a repeated location returns early, a type or showClose change after the first
        // placement takes effect only when the location changes.
        if (location != mCurrentPos) {
            mCurrentPos = location;
            LogUtil.d("slideadview", "location:" + location);
            switch (location) {
                case 1:
                    applyPosition((int) (mContentHeight * 0.262f), ALIGN_PARENT_LEFT);
                    break;
                case 2:
                    applyPosition((int) (mContentHeight * 0.493f), ALIGN_PARENT_LEFT);
                    break;
                case 3:
                    applyPosition((int) (mContentHeight * 0.76f), ALIGN_PARENT_LEFT);
                    break;
                case 4:
                    applyPosition((int) (mContentHeight * 0.262f), ALIGN_PARENT_RIGHT);
                    break;
                case 5:
                    applyPosition((int) (mContentHeight * 0.493f), ALIGN_PARENT_RIGHT);
                    break;
                case 6:
                    applyPosition(mContentHeight - DisplayUtils.dpToPx(110), ALIGN_PARENT_RIGHT);
                    break;
                default:
                    applyPosition((int) (mContentHeight * 0.262f), ALIGN_PARENT_LEFT);
            }
        }
    }

    /**
     * 将广告显示出来
     *
     * @param info 广告信息
     */
    public void showAt(final AdsInfoBean.AdsInfoListBean info, final int startX, final int startY) {
        // A null ad hides the view; the same ad object or one with an empty image URL is ignored,
        // and the current ad stays.
        if(info == null)setVisibility(GONE);
        else if(adInfo != info && !TextUtils.isEmpty(info.getUrl())) {
            adInfo = info;
            closeView.setVisibility(showClose ? VISIBLE : GONE);
            // Placement happens before the image loads, so position and bounds are ready by the
            // time the view becomes visible.
            setLocation(info.getLocation());
            // A URL ending in .gif goes to the GIF loader so it can animate; any other URL loads
            // as a still bitmap.
            if(!TextUtils.isEmpty(info.getUrl()) && info.getUrl().endsWith(".gif")){
                GifImageLoader.getInstance().load(picView, info.getUrl(), new GifImageLoader.Callback() {
                    @Override
                    public void onGifLoaded(ImageView imageView, GifDrawable drawable) {
                        imageView.setImageDrawable(drawable);
                        drawable.start();
                        // The start offsets become dragX and dragY without clamping; the first
                        // drag step clamps them.
                        dragX = startX;
                        dragY = startY;
                        setTranslationX(startX);
                        setTranslationY(startY);
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView) {
                        setVisibility(GONE);
                    }
                });
            }else {
                ImageLoader.getInstance().load(getContext(), info.getUrl(), new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtil.d("slideadview", "load success");
                        picView.setImageBitmap(resource);
                        dragX = startX;
                        dragY = startY;
                        setTranslationX(startX);
                        setTranslationY(startY);
                        setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    public void show(AdsInfoBean.AdsInfoListBean info) {
        showAt(info, 0, 0);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setEnableDrag(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Returns the current horizontal translation, in the same units that showAt takes as startX.
     */
    public int getDragX() {
        return dragX;
    }

    public int getDragY() {
        return dragY;
    }

    /**
     * Translation limits for the ad relative to its laid-out position at (x, y), plus the
     * threshold that decides which side a released drag snaps to.
     */
    private class DragBounds {
        int minX, maxX, minY, maxY;
        int snapThreshold;

        public DragBounds(int type2, int x, int y) {
            int titleHeight = DisplayUtils.dpToPx(48);
            // minX lets the ad reach the left screen edge, and maxX puts its 70 dp width flush
            // with the right edge. For a left ad x is 0, so minX is 0; for a right ad maxX is 0.
            minX = -x;
            maxX = DisplayUtils.getWidth() - x - DisplayUtils.dpToPx(70);
            minY = -y;
            // The bottom limit subtracts the ad's height (70 dp with the close button, 90 dp
            // without) and a further 48 dp.
            maxY = DisplayUtils.getHeight() - y - (showClose ? DisplayUtils.dpToPx(70) : DisplayUtils.dpToPx(90)) - titleHeight;
            // minX is 0 only for an ad placed at the left, which gets a positive threshold; a
            // right ad gets the same distance negated.
            if (minX == 0) {
                snapThreshold = DisplayUtils.getWidth() / 2 - DisplayUtils.dpToPx(32);
            } else {
                snapThreshold = -(DisplayUtils.getWidth() / 2 - DisplayUtils.dpToPx(32));
            }
        }

        public int clampX(int x) {
            // Bounds are inclusive, and a value past a limit is set exactly to it, which lets
            // isAtHorizontalEdge skip snapping.
            if (x <= minX) {
                x = minX;
            } else if (x >= maxX) {
                x = maxX;
            }
            return x;
        }

        public int clampY(int y) {
            if (y <= minY) {
                y = minY;
            } else if (y >= maxY) {
                y = maxY;
            }
            return y;
        }

        public boolean isAtHorizontalEdge(int x) {
            return x == minX || x == maxX;
        }

        public int snapX(int x) {
            // Example on a 1080 px screen where 32 dp is 96 px: a left ad has threshold 444, so
            // dragX 300 snaps back to 0 and 600 goes to maxX. A right ad has threshold -444, so
            // -600 goes to minX and -300 returns to 0.
            if (x <= snapThreshold) {
                if (x >= 0) {
                    return 0;
                } else {
                    return minX;
                }
            } else {
                if (x < 0) {
                    return 0;
                } else {
                    return maxX;
                }
            }
        }
    }
}
