/*
 * Base fragment that pushes every lifecycle callback from ATTACH to DETACH into a BehaviorSubject,
 * read by lifecycle() and bindUntilEvent. Page time combines two signals: the resumed state and
 * the user-visible hint, which a pager changes without resuming or pausing. pageStart and pageEnd
 * share the pageShown flag, so however the two signals interleave, each onPageStart is followed by
 * at most one onPageEnd.
 */
package com.base.ib.rxHelper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.base.ib.gui.BaseFragment;
import android.view.View;

import com.base.ib.rxLifecycleHelper.FragmentEvent;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's fragments: emits its lifecycle as {@link FragmentEvent}s (the latest one is
 * replayed to a new subscriber), lets rx streams end at a chosen event and measures the time the
 * page is shown to the user ({@link #starttime}/{@link #endtime}, around {@link #onPageStart()}
 * and {@link #onPageEnd()}): while resumed and visible to the user.
 */
public class RxFragment extends BaseFragment {

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /** Time (ms, as text) the page was last shown, set just before {@link #onPageStart()}. */
    public String starttime = "";
    /** Time (ms, as text) the page was last hidden, set just before {@link #onPageEnd()}. */
    public String endtime = "";

    /**
     * Makes pageStart and pageEnd idempotent; e.g. onResume then setUserVisibleHint(true) stamps
     * starttime only once.
     */
    private boolean pageShown;

    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /**
     * Ends the composed stream when this fragment emits {@code event}.
     */
    @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull final FragmentEvent event) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // As in the activity, the replayed latest event counts, so binding to the current
                // event ends the stream at once.
                return source.takeUntil(lifecycleSubject.takeFirst(new Func1<FragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(FragmentEvent fragmentEvent) {
                        return fragmentEvent == event;
                    }
                }));
            }
        };
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emitted after super.onViewCreated, when getView() already returns the view;
        // BasePresenter waits for that to run its first hooks.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        // Only the page the user sees starts its time here; a hidden pager page starts later
        // through setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            pageStart();
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        // Ends the shown period before PAUSE and super.onPause, while bound streams still run;
        // does nothing if the page never started.
        pageEnd();
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // Emitted before super.onDestroyView, so streams bound to DESTROY_VIEW end while the view
        // still exists.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * In a pager the shown page changes without a resume or pause: the page time follows the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored, and onResume reads it back. Example in a pager:
        // swiping from page A to B gives A false (pageEnd) and B true (pageStart) while both are
        // resumed.
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            pageStart();
        } else {
            pageEnd();
        }
    }

    private void pageStart() {
        if (!pageShown) {
            pageShown = true;
            // Stamped before onPageStart so the hook can read it.
            starttime = String.valueOf(System.currentTimeMillis());
            onPageStart();
        }
    }

    private void pageEnd() {
        if (pageShown) {
            pageShown = false;
            endtime = String.valueOf(System.currentTimeMillis());
            onPageEnd();
        }
    }

    /**
     * The page became visible to the user; {@link #starttime} holds the time.
     */
    protected void onPageStart() {
    }

    /**
     * The page was hidden; {@link #starttime} and {@link #endtime} hold the shown period.
     */
    protected void onPageEnd() {
    }
}
