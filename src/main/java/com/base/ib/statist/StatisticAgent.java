/*
 * Records a (mark, id) click through PageDurationStats.onEvent, including its duration detection.
 */
package com.base.ib.statist;

/**
 * Records a click (mark, id); see {@link PageDurationStats}.
 */
public class StatisticAgent {

    public static void onEvent(String mark, String id) {
        PageDurationStats.onEvent(mark, id);
    }
}
