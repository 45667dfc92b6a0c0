// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a ViewGroup around one content view. Pulling the
// content down past the header height and letting go starts a refresh (OnRefreshListener.onRefresh); pulling it up past
// the footer height starts a load-more (OnLoadMoreListener.onLoadMore); finishRefresh/finishLoadMore close them again.
// The header/footer views are told of every move and state change (RefreshInternal). Headers/footers come from the
// default creators, or from children of the layout that implement RefreshHeader/RefreshFooter.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.dravoza.app.R;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected static DefaultRefreshHeaderCreator sHeaderCreator;
    protected static DefaultRefreshFooterCreator sFooterCreator;

    /** Sets the creator of the header of every SmartRefreshLayout made from now on. */
    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Sets the creator of the footer of every SmartRefreshLayout made from now on. */
    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    protected View mContent;
    protected RefreshInternal mHeader;
    protected RefreshInternal mFooter;

    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected float mDragRate = 0.5f;
    protected float mHeaderMaxDragRate = 2.5f;
    protected float mFooterMaxDragRate = 2.5f;
    protected int mReboundDuration = 300;

    protected boolean mEnableRefresh = true;
    /**
     * Here load-more starts only when the content is pulled up past the footer height.
     * SmartRefreshLayout also loads more by itself once the content is scrolled to its end
     * (srlEnableAutoLoadMore, on by default), and this stub never does that.
     */
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    /**
     * This stub only stores the over-scroll bounce flag. A fling that reaches the content's edge
     * never bounces the content here, unlike SmartRefreshLayout, where the bounce is on by
     * default.
     */
    protected boolean mEnableOverScrollBounce = true;
    protected boolean mEnableOverScrollDrag = false;
    protected boolean mEnableNestedScroll = false;

    protected Integer mPrimaryColor;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    protected RefreshState mState = RefreshState.None;
    /** Distance the content is moved: above 0 the header shows, below 0 the footer shows. */
    protected int mSpinner;
    protected long mLastOpenTime;

    protected final int mTouchSlop;
    protected float mTouchX;
    protected float mTouchY;
    protected float mDragStartY;
    protected boolean mIsBeingDragged;
    /** 1 while pulling down, -1 while pulling up. */
    protected int mDragDirection;
    protected ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(100);
        mFooterHeight = dp(60);

        // With no default creator set, this stub falls back to ClassicsHeader, while
        // SmartRefreshLayout 1.x falls back to BezierRadarHeader.
        setRefreshHeader(sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context));

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
            mEnableRefresh = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, mEnableRefresh);
            if (ta.hasValue(R.styleable.SmartRefreshLayout_srlEnableLoadMore)) {
                setEnableLoadMore(ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadMore, mEnableLoadMore));
            }
            mEnableOverScrollBounce = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableOverScrollBounce, mEnableOverScrollBounce);
            mEnableOverScrollDrag = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableOverScrollDrag, mEnableOverScrollDrag);
            setEnableNestedScroll(ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableNestedScrolling, mEnableNestedScroll));
            mHeaderHeight = ta.getDimensionPixelSize(R.styleable.SmartRefreshLayout_srlHeaderHeight, mHeaderHeight);
            mFooterHeight = ta.getDimensionPixelSize(R.styleable.SmartRefreshLayout_srlFooterHeight, mFooterHeight);
            mDragRate = ta.getFloat(R.styleable.SmartRefreshLayout_srlDragRate, mDragRate);
            mHeaderMaxDragRate = ta.getFloat(R.styleable.SmartRefreshLayout_srlHeaderMaxDragRate, mHeaderMaxDragRate);
            mFooterMaxDragRate = ta.getFloat(R.styleable.SmartRefreshLayout_srlFooterMaxDragRate, mFooterMaxDragRate);
            if (ta.hasValue(R.styleable.SmartRefreshLayout_srlPrimaryColor)) {
                mPrimaryColor = ta.getColor(R.styleable.SmartRefreshLayout_srlPrimaryColor, 0);
                mHeader.setPrimaryColors(mPrimaryColor);
                if (mFooter != null) {
                    mFooter.setPrimaryColors(mPrimaryColor);
                }
            }
            ta.recycle();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- children

    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        // Index 0: drawn first, so a FixedBehind header lies under the content.
        addView(header.getView(), 0, internalParams(header.getView()));
        return this;
    }

    /** The footer goes after the content: the children read header, content, footer. */
    public SmartRefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        if (mPrimaryColor != null) {
            footer.setPrimaryColors(mPrimaryColor);
        }
        addView(footer.getView(), internalParams(footer.getView()));
        return this;
    }

    /** A header/footer from the layout XML keeps its size; one made in code is full width, its own height. */
    private LayoutParams internalParams(View view) {
        LayoutParams lp = view.getLayoutParams();
        return lp == null ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : generateLayoutParams(lp);
    }

    /** The footer is made when load-more is first turned on (from the default creator, else ClassicsFooter). */
    private void ensureFooter() {
        if (mFooter == null) {
            // With no default creator set, this stub falls back to ClassicsFooter, while
            // SmartRefreshLayout 1.x falls back to BallPulseFooter.
            setRefreshFooter(sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RefreshHeader xmlHeader = null;
        RefreshFooter xmlFooter = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isInternal(child)) {
                continue;
            }
            if (child instanceof RefreshHeader) {
                xmlHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                xmlFooter = (RefreshFooter) child;
            }
        }
        if (xmlHeader != null) {
            removeView(xmlHeader.getView());
            setRefreshHeader(xmlHeader);
        }
        if (xmlFooter != null) {
            removeView(xmlFooter.getView());
            setRefreshFooter(xmlFooter);
        }
        findContent();
    }

    private boolean isInternal(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    private void findContent() {
        if (mContent != null && mContent.getParent() == this) {
            return;
        }
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isInternal(child)) {
                mContent = child;
                return;
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            mContent = null;
        }
    }

    // ---------------------------------------------------------------- measure / layout / draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findContent();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentWidth = 0;
        int contentHeight = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            contentWidth = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mHeaderHeight = measureInternal(mHeader, innerWidth, mHeaderHeight);
        mFooterHeight = measureInternal(mFooter, innerWidth, mFooterHeight);
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int measureInternal(RefreshInternal internal, int width, int fallback) {
        if (internal == null) {
            return fallback;
        }
        View view = internal.getView();
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = view.getMeasuredHeight();
        if (height <= 0) {
            height = fallback;
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View v = mHeader.getView();
            // Only FixedBehind is treated apart here. Translate, Scale, FixedFront and MatchLayout
            // headers and footers all sit just outside the content and move with it, whereas
            // SmartRefreshLayout lays out and moves each of these styles in its own way.
            int ht = mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? top : top - mHeaderHeight;
            v.layout(left, ht, left + v.getMeasuredWidth(), ht + v.getMeasuredHeight());
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            int ft = mFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind ? bottom - mFooterHeight : bottom;
            v.layout(left, ft, left + v.getMeasuredWidth(), ft + v.getMeasuredHeight());
        }
        applySpinner();
    }

    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner);
        }
        if (mHeader != null && mHeader.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
            mHeader.getView().setTranslationY(Math.max(mSpinner, 0));
        }
        if (mFooter != null && mFooter.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
            mFooter.getView().setTranslationY(Math.min(mSpinner, 0));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean isHeader = mHeader != null && child == mHeader.getView();
        boolean isFooter = mFooter != null && child == mFooter.getView();
        if (isHeader) {
            if (mSpinner <= 0 || (!mEnableRefresh && !mState.isHeader())) {
                return false;
            }
            if (mHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                // Only the gap the content has left above itself shows the header.
                int save = canvas.save();
                canvas.clipRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner);
                boolean more = super.drawChild(canvas, child, drawingTime);
                canvas.restoreToCount(save);
                return more;
            }
        } else if (isFooter) {
            if (mSpinner >= 0 || (!mEnableLoadMore && !mState.isFooter())) {
                return false;
            }
            if (mFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                int save = canvas.save();
                int bottom = getHeight() - getPaddingBottom();
                canvas.clipRect(0, bottom + mSpinner, getWidth(), bottom);
                boolean more = super.drawChild(canvas, child, drawingTime);
                canvas.restoreToCount(save);
                return more;
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---------------------------------------------------------------- moving

    private int maxHeaderDrag() {
        return (int) (mHeaderHeight * mHeaderMaxDragRate);
    }

    private int maxFooterDrag() {
        return (int) (mFooterHeight * mFooterMaxDragRate);
    }

    protected void moveSpinner(int spinner, boolean isDragging) {
        if (spinner == mSpinner) {
            return;
        }
        mSpinner = spinner;
        applySpinner();
        invalidate();
        if (spinner >= 0 && mHeader != null && (mEnableRefresh || mState.isHeader())) {
            mHeader.onMoving(isDragging, mHeaderHeight == 0 ? 0 : spinner / (float) mHeaderHeight, spinner, mHeaderHeight, maxHeaderDrag());
        }
        if (spinner <= 0 && mFooter != null && (mEnableLoadMore || mState.isFooter())) {
            mFooter.onMoving(isDragging, mFooterHeight == 0 ? 0 : -spinner / (float) mFooterHeight, -spinner, mFooterHeight, maxFooterDrag());
        }
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    protected void animSpinner(int end, int duration, final Runnable after) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        if (end == mSpinner || duration <= 0) {
            moveSpinner(end, false);
            if (after != null) {
                after.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, end).setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                    if (after != null) {
                        after.run();
                    }
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return mState == RefreshState.None && (mEnableRefresh || mEnableOverScrollDrag)
                && mContent != null && !canChildScroll(mContent, -1, mTouchX - mContent.getLeft(), mTouchY - mContent.getTop());
    }

    private boolean canPullUp() {
        return mState == RefreshState.None && (mEnableLoadMore || mEnableOverScrollDrag)
                && mContent != null && !canChildScroll(mContent, 1, mTouchX - mContent.getLeft(), mTouchY - mContent.getTop());
    }

    /** Whether the view under (x, y), or one of its children there, can still scroll its own content in direction. */
    private static boolean canChildScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return canChildScroll(child, direction, cx, cy);
                }
            }
        }
        return false;
    }

    private boolean tryStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mTouchX;
        float dy = ev.getY() - mTouchY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && canPullDown()) {
            mDragDirection = 1;
        } else if (dy < 0 && canPullUp()) {
            mDragDirection = -1;
        } else {
            return false;
        }
        mIsBeingDragged = true;
        mDragStartY = mTouchY + mDragDirection * mTouchSlop;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && !tryStartDrag(ev)) {
                    return true;
                }
                onDragged(ev.getY() - mDragStartY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onReleased();
                }
                return true;
            default:
                return true;
        }
    }

    /** Pulled distance dy (finger) to content offset: dy x drag rate up to the trigger height, then slower, up to the max. */
    private void onDragged(float dy) {
        float pulled = Math.max(0, dy * mDragDirection) * mDragRate;
        int trigger = mDragDirection > 0 ? mHeaderHeight : mFooterHeight;
        int max = mDragDirection > 0 ? maxHeaderDrag() : maxFooterDrag();
        float offset = pulled;
        if (pulled > trigger && max > trigger) {
            offset = trigger + (max - trigger) * (1 - (float) Math.exp(-(pulled - trigger) / (max - trigger)));
        }
        moveSpinner(mDragDirection * (int) offset, true);
        if (mDragDirection > 0 && mEnableRefresh && mSpinner > 0) {
            notifyStateChanged(mSpinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (mDragDirection < 0 && mEnableLoadMore && mSpinner < 0) {
            notifyStateChanged(-mSpinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onReleased() {
        if (mState == RefreshState.ReleaseToRefresh) {
            releaseToRefresh(mReboundDuration);
        } else if (mState == RefreshState.ReleaseToLoad) {
            notifyStateChanged(RefreshState.LoadReleased);
            mFooter.onReleased(this, mFooterHeight, maxFooterDrag());
            animSpinner(-mFooterHeight, mReboundDuration, new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        } else {
            if (mState == RefreshState.PullDownToRefresh) {
                notifyStateChanged(RefreshState.PullDownCanceled);
            } else if (mState == RefreshState.PullUpToLoad) {
                notifyStateChanged(RefreshState.PullUpCanceled);
            }
            animSpinner(0, mReboundDuration, new Runnable() {
                @Override
                public void run() {
                    notifyStateChanged(RefreshState.None);
                }
            });
        }
    }

    private void releaseToRefresh(int duration) {
        notifyStateChanged(RefreshState.RefreshReleased);
        mHeader.onReleased(this, mHeaderHeight, maxHeaderDrag());
        animSpinner(mHeaderHeight, duration, new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        });
    }

    private void startRefreshing() {
        mLastOpenTime = SystemClock.uptimeMillis();
        notifyStateChanged(RefreshState.Refreshing);
        // The header starts its animation before the listener runs, so a listener that finishes at once still
        // gets the header's finish after its start.
        mHeader.onStartAnimator(this, mHeaderHeight, maxHeaderDrag());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        mLastOpenTime = SystemClock.uptimeMillis();
        notifyStateChanged(RefreshState.Loading);
        mFooter.onStartAnimator(this, mFooterHeight, maxFooterDrag());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        invalidate();
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        if (enabled) {
            ensureFooter();
        }
        invalidate();
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    /**
     * This layout never consumes a nested scroll itself, so the content's nested scrolls always go on to the
     * ancestors (e.g. a CoordinatorLayout); the flag is kept and passed to the view's own nested-scrolling switch.
     */
    @Override
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        mEnableNestedScroll = enabled;
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // A load-more listener turns load-more on unless the code set it itself.
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        if (mEnableLoadMore) {
            ensureFooter();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    /** Shows the refreshing state at least this long before closing. */
    private int remainingOpenTime() {
        return (int) Math.min(Math.max(0, 300 - (SystemClock.uptimeMillis() - mLastOpenTime)), 300);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(remainingOpenTime(), true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(success ? remainingOpenTime() : 0, success);
    }

    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing || mHeader == null) {
                    return;
                }
                int wait = mHeader.onFinish(SmartRefreshLayout.this, success);
                notifyStateChanged(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animSpinner(0, mReboundDuration, new Runnable() {
                            @Override
                            public void run() {
                                notifyStateChanged(RefreshState.None);
                            }
                        });
                    }
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(remainingOpenTime(), true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(success ? remainingOpenTime() : 0, success);
    }

    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Loading || mFooter == null) {
                    return;
                }
                int wait = mFooter.onFinish(SmartRefreshLayout.this, success);
                notifyStateChanged(RefreshState.LoadFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animSpinner(0, mReboundDuration, new Runnable() {
                            @Override
                            public void run() {
                                notifyStateChanged(RefreshState.None);
                            }
                        });
                    }
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean autoRefresh(int delayed, final int duration, final float dragRate) {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        Runnable open = new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None || !mEnableRefresh) {
                    return;
                }
                notifyStateChanged(RefreshState.PullDownToRefresh);
                animSpinner((int) (mHeaderHeight * dragRate), duration, new Runnable() {
                    @Override
                    public void run() {
                        notifyStateChanged(RefreshState.ReleaseToRefresh);
                        releaseToRefresh(mReboundDuration);
                    }
                });
            }
        };
        if (delayed > 0) {
            postDelayed(open, delayed);
        } else {
            open.run();
        }
        return true;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
