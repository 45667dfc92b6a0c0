/*
 * Turns the host page's lifecycle stream into hook calls on a presenter. start() subscribes to the
 * host's lifecycle() and maps each activity or fragment event onto the private Event set.
 * dispatch() then runs the one-time hooks before the hook for that event: onCreate and onInit
 * first, then onLazyLoad and onVisible on the first resume. onResume and onPause share pageShown
 * and shownPage, so each recorded page start is paired with one end under the same name. The
 * subscription ends itself on DESTROY.
 */
package com.base.ib.rxHelper;

import android.text.TextUtils;

import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.PageTrackManager;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A page presenter that follows the lifecycle of its host ({@link RxActivity} or
 * {@link RxFragment}). After {@link #start()} it gets {@link #onCreate()} at once (with the host's
 * latest event) and then onStart/onResume/onPause/onStop/onDestroy as the host goes through them.
 * While the host is resumed, a page named by {@link #getPageName()} is recorded as shown when
 * {@link #isPageTracked()} says so.
 * <p>
 * The page-stat hooks are spelled differently across the app's presenters; each spelling below is
 * the same switch (a boolean) or the same name (a String).
 */
public class BasePresenter {

    /**
     * Only the host given to the constructor is set; start() prefers the activity when it is
     * non-null and does nothing when both are null.
     */
    protected RxActivity activity;
    protected RxFragment fragment;

    /**
     * Non-null once start() has subscribed, which makes any later start() a no-op, even after
     * DESTROY has unsubscribed it.
     */
    private Subscription lifecycleSubscription;
    private boolean created;
    private boolean resumedOnce;
    /**
     * pageShown is true between a recorded start and its end; shownPage keeps the name sent at
     * start, so the end uses it even if the name getters change meanwhile.
     */
    private boolean pageShown;
    private String shownPage;

    public BasePresenter(RxActivity activity) {
        this.activity = activity;
    }

    public BasePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Begins following the host's lifecycle; call once. A fragment's presenter gets its first hooks
     * once the fragment's view exists.
     */
    public void start() {
        if (lifecycleSubscription != null) {
            return;
        }
        Observable<Event> events;
        if (activity != null) {
            // Activity events map by name onto Event; the host's BehaviorSubject replays its
            // latest event on subscribe, so onCreate runs at once when start() is called on a
            // running host.
            events = activity.lifecycle().map(new Func1<ActivityEvent, Event>() {
                @Override
                public Event call(ActivityEvent e) {
                    return Event.valueOf(e.name());
                }
            });
        } else if (fragment != null) {
            // Fragment events with no Event twin (ATTACH, CREATE_VIEW, DESTROY_VIEW, DETACH)
            // become OTHER; they still reach dispatch and can trigger the one-time creation hooks.
            events = fragment.lifecycle().map(new Func1<FragmentEvent, Event>() {
                @Override
                public Event call(FragmentEvent e) {
                    switch (e) {
                        case CREATE:
                        case START:
                        case RESUME:
                        case PAUSE:
                        case STOP:
                        case DESTROY:
                            return Event.valueOf(e.name());
                        default:
                            return Event.OTHER;
                    }
                }
            });
        } else {
            return;
        }
        lifecycleSubscription = events.subscribe(new Action1<Event>() {
            @Override
            public void call(Event event) {
                dispatch(event);
            }
        });
    }

    private void dispatch(Event event) {
        // Events that come before the host is ready are dropped, not queued. Example: start() on a
        // fragment whose latest event is CREATE_VIEW gets OTHER, finds the view, runs onCreate and
        // onInit, and does nothing more until START.
        if (!created) {
            // A fragment's hooks use its views: they start once the fragment has its view.
            if (fragment != null && fragment.getView() == null) return;
            created = true;
            onCreate();
            onInit();
        }
        switch (event) {
            case START:
                onStart();
                break;
            case RESUME:
                if (!resumedOnce) {
                    resumedOnce = true;
                    onLazyLoad();
                    onVisible();
                }
                // Runs on every resume, after the first-resume hooks.
                onResume();
                break;
            case PAUSE:
                onPause();
                break;
            case STOP:
                onStop();
                break;
            case DESTROY:
                onDestroy();
                // The check covers a replayed DESTROY dispatched during the subscribe call itself,
                // before lifecycleSubscription is assigned.
                if (lifecycleSubscription != null) {
                    lifecycleSubscription.unsubscribe();
                }
                break;
            default:
                break;
        }
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    /**
     * A subclass overriding onResume or onPause must call super, or page records go unpaired.
     */
    public void onResume() {
        String page = pageStatName();
        if (pageStatOn() && !TextUtils.isEmpty(page)) {
            pageShown = true;
            shownPage = page;
            // Example: getPageName() empty, getPageTag() "detail" and needPageStat() true give
            // trackPage(true, "detail", "") here and trackPage(false, "detail", "") at the next
            // pause.
            PageTrackManager.getInstance().trackPage(true, page, "");
        }
    }

    public void onPause() {
        // A pause with no recorded start sends nothing, so a page that was off or unnamed at
        // resume never gets an unmatched end.
        if (pageShown) {
            pageShown = false;
            PageTrackManager.getInstance().trackPage(false, shownPage, "");
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Runs right after {@link #onCreate()}. */
    public void onInit() {
    }

    /** Runs once, the first time the host is resumed. */
    public void onLazyLoad() {
    }

    /** Runs once, the first time the host is resumed (after {@link #onLazyLoad()}). */
    public void onVisible() {
    }

    /** A reload asked for by the page (e.g. its content layout's retry). */
    public void onReload() {
    }

    /** Reloading from the first page asked for by the page. */
    public void reloadFirstPage() {
    }

    // ---- page name (the first non-empty of these) ----

    public String getPageName() {
        return "";
    }

    public String getPageTag() {
        return "";
    }

    public String getEmptyText() {
        return "";
    }

    public String getEmptyTip() {
        return "";
    }

    // ---- page recorded or not (any of these) ----

    public boolean isPageTracked() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isRefreshable() {
        return false;
    }

    public boolean isTitleHidden() {
        return false;
    }

    public boolean hasPageName() {
        return false;
    }

    public boolean isShowEmpty() {
        return false;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    public boolean isStatisticsEnabled() {
        return false;
    }

    public boolean isPageCacheable() {
        return false;
    }

    public boolean shouldRecordPage() {
        return false;
    }

    public boolean shouldTrackPage() {
        return false;
    }

    public boolean isNeedLogin() {
        return false;
    }

    public boolean needStatistics() {
        return false;
    }

    public boolean needPageStat() {
        return false;
    }

    public boolean needRefresh() {
        return false;
    }

    public boolean isPagingDisabled() {
        return false;
    }

    private String pageStatName() {
        // Order decides: getPageName wins over getPageTag, then getEmptyText, then getEmptyTip;
        // null and "" are skipped alike.
        for (String name : new String[]{getPageName(), getPageTag(), getEmptyText(), getEmptyTip()}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }

    private boolean pageStatOn() {
        return isPageTracked() || isEnabled() || isRefreshable() || isTitleHidden() || hasPageName()
                || isShowEmpty() || isCacheEnabled() || isStatisticsEnabled() || isPageCacheable()
                || shouldRecordPage() || shouldTrackPage() || isNeedLogin() || needStatistics()
                || needPageStat() || needRefresh() || isPagingDisabled();
    }

    private enum Event {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY, OTHER
    }
}
