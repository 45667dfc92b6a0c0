/*
 * Forwards a page's start and end timestamps to PageDurationStats for duration recording.
 */
package com.base.ib.statist;

/**
 * Records the time a page was shown; see {@link PageDurationStats}.
 */
public class StatisticsHelper {

    public static void recordPageDuration(String starttime, String endtime) {
        PageDurationStats.recordPageDuration(starttime, endtime);
    }
}
