/*
 * Drains StatistCache's unsent rows on a new background thread. Each row is written to the log and
 * then marked sent, so the next queryUnsent skips it.
 */
package com.base.ib.statist;

import android.util.Log;

import com.base.ib.statist.db.StatistCache;

import java.util.List;

/**
 * Hands on the recorded statistics not yet handed on. There is no statistics service: they are
 * written to the log and marked as handed on, on a background thread.
 */
public class StatistSender {

    private static final String TAG = "StatistSender";
    private static final StatistSender INSTANCE = new StatistSender();

    private StatistSender() {
    }

    public static StatistSender getInstance() {
        return INSTANCE;
    }

    public void send() {
        // Each call starts its own thread and returns at once, so send can be called from the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StatistCache cache = StatistCache.getInstance();
                    List<String[]> rows = cache.queryUnsent();
                    for (String[] row : rows) {
                        // Indexes follow queryUnsent's column order: 0 id, 1 time, 2 page, 3 name,
                        // 4 value, 5 extra. Both must change together.
                        Log.i(TAG, row[1] + " page=" + row[2] + " " + row[3] + " value=" + row[4] + " extra=" + row[5]);
                        // Marking follows each log line. A failure stops the loop and leaves the
                        // remaining rows unsent for a later call.
                        cache.markSent(row[0]);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "statistics not handed on", e);
                }
            }
        }).start();
    }
}
