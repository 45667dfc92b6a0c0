/*
 * Central recorder behind the statistics facades. record drops everything until setEnabled(true)
 * and logs each accepted event with the page current at call time. Once init has stored a context,
 * it queues the insert into StatistCache on one background thread. Rows are therefore written in
 * call order, and the caller never waits on the database.
 */
package com.base.ib.statist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.ib.statist.db.StatistCache;
import com.base.ib.utils.PageTrackManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the app's statistics locally: each event goes to the log and, once {@link #init} has
 * run, to {@link StatistCache}, together with the page shown at the time. Nothing is recorded
 * while disabled.
 */
public class StatisticsManager {

    private static final String TAG = "Statist";
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    /**
     * One thread, so inserts run one at a time and in the order record was called.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * False until setEnabled(true); every record call before that is dropped, not queued.
     */
    private volatile boolean enabled;
    /**
     * Serves as the marker that init ran; StatistCache builds itself from AppEngine's application,
     * not from this context.
     */
    private volatile Context context;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Records one event with its value and extra text.
     */
    public void record(final String name, final String value, final String extra) {
        // An empty or null name is dropped; null value or extra is allowed.
        if (!enabled || TextUtils.isEmpty(name)) {
            return;
        }
        // Page and time are taken on the caller's thread, so a row shows the page at call time
        // even if the write runs later.
        final String page = PageTrackManager.getInstance().getCurrentPage();
        final long time = System.currentTimeMillis();
        Log.i(TAG, name + " value=" + value + " extra=" + extra + " page=" + page);
        // Before init, events reach the log but are not stored.
        if (context == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatistCache.getInstance().insert(name, value, extra, page, time);
                } catch (RuntimeException e) {
                    Log.w(TAG, "not stored: " + name, e);
                }
            }
        });
    }
}
