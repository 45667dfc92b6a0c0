/*
 * Records an activity entry click as a three-text event, with no duration detection.
 */
package com.base.ib.statist;

/**
 * Records a click on an activity entry (name, value, server json); see {@link PageDurationStats}.
 */
public class StatisticUtils {

    public static void onActivityClick(String activityName, String value, String serverJson) {
        PageDurationStats.trackItemClick(activityName, value, serverJson);
    }
}
