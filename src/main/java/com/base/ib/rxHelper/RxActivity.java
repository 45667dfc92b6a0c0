/*
 * Base screen that pushes each lifecycle callback into a BehaviorSubject, read by lifecycle()
 * subscribers such as BasePresenter and by bindUntilEvent streams. Events go out after the
 * platform's super call on the way up and before it on the way down (onPause, onStop, onDestroy),
 * so bound streams end before teardown. onResume and onPause stamp starttime and endtime around
 * the page hooks. onPostCreate applies the status bar style and attaches the swipe-back layout
 * once. A subclass overriding a @CallSuper method must call super, or the stream misses that
 * event.
 */
package com.base.ib.rxHelper;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.gui.TitleBar;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.ib.utils.StatusBarUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's screens: emits its lifecycle as {@link ActivityEvent}s (the latest one is
 * replayed to a new subscriber), lets rx streams end at a chosen event, measures the time the page
 * is shown ({@link #starttime}/{@link #endtime}, around {@link #onPageStart()} and
 * {@link #onPageEnd()}) and closes itself on a swipe from the left edge.
 */
public class RxActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the latest event and replays it to each new subscriber; this class never completes it,
     * so lifecycle() streams end only by unsubscribing.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /** Time (ms, as text) the page was last shown, set just before {@link #onPageStart()}. */
    public String starttime = "";
    /** Time (ms, as text) the page was last hidden, set just before {@link #onPageEnd()}. */
    public String endtime = "";
    /** The "push_noti" extra of the starting intent (above 0 when opened from a push), read in onCreate. */
    protected int push_noti;
    /** Whether the open/close transitions run; a screen sets it before super.onCreate. */
    protected boolean showAnimation = true;

    private SwipeBackLayout swipeBackLayout;
    private boolean swipeBackEnable = true;

    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /**
     * Ends the composed stream when this activity emits {@code event}.
     */
    @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull final ActivityEvent event) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // takeFirst also sees the replayed latest event, so binding to the event the
                // screen is already in ends the stream at once; e.g. composing
                // bindUntilEvent(RESUME) while resumed completes immediately.
                return source.takeUntil(lifecycleSubject.takeFirst(new Func1<ActivityEvent, Boolean>() {
                    @Override
                    public Boolean call(ActivityEvent activityEvent) {
                        return activityEvent == event;
                    }
                }));
            }
        };
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntExtra gives 0 when the extra is missing; the null check covers a screen with no
        // intent.
        push_noti = getIntent() == null ? 0 : getIntent().getIntExtra("push_noti", 0);
        if (showAnimation) {
            startAnimation();
        }
        // Emitted at the end of this method, so it precedes whatever a subclass does after calling
        // super.onCreate.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs here rather than in onCreate so it acts after the subclass has set its content.
        setStatusBar();
        // The null check attaches the layout only once; swipeBackEnable carries any
        // setSwipeBackEnable call made before this point.
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
            swipeBackLayout.attachToActivity(this);
            swipeBackLayout.setEnableGesture(swipeBackEnable);
        }
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        // RESUME goes out before onPageStart, so presenters and bound streams see the resume
        // first.
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        starttime = String.valueOf(System.currentTimeMillis());
        onPageStart();
    }

    @Override
    @CallSuper
    protected void onPause() {
        // The end time and onPageEnd come before PAUSE and super.onPause, so onPageEnd runs while
        // streams bound until PAUSE are still alive.
        endtime = String.valueOf(System.currentTimeMillis());
        onPageEnd();
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (showAnimation) {
            endAnimation();
        }
    }

    /**
     * Colours the status bar once the content is set: white with dark icons. Full-screen pages
     * override it.
     */
    protected void setStatusBar() {
        // setStatusBarColor exists from API 21; older devices keep their bar colour and get only
        // the dark-font call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
        StatusBarUtils.setDarkFont(this);
    }

    /**
     * The window transition of opening this screen (runs right after onCreate); none by default.
     */
    protected void startAnimation() {
    }

    /**
     * The window transition of closing this screen (runs right after finish()); none by default.
     */
    protected void endAnimation() {
    }

    /**
     * The page became visible; {@link #starttime} holds the time.
     */
    protected void onPageStart() {
    }

    /**
     * The page was hidden; {@link #starttime} and {@link #endtime} hold the shown period.
     */
    protected void onPageEnd() {
    }

    /**
     * Turns closing this screen by a swipe from the left edge on or off (on by default).
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        // Before onPostCreate the layout does not exist; the stored value is applied when it is
        // built.
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    /**
     * The {@link TitleBar} in this screen's layout (the first one found), or null.
     */
    public TitleBar getTitleBar() {
        // The search starts at the content frame, so a view outside it in the window decor is not
        // found.
        return findTitleBar(findViewById(android.R.id.content));
    }

    /**
     * Depth-first in child order: a TitleBar inside the first child's subtree beats a later direct
     * child; a null view gives null because instanceof fails on null.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sees every click a subclass hands on with super.onClick(v).
     */
    @Override
    public void onClick(View v) {
    }
}
