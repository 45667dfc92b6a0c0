/*
 * Forwards goods-list event building and reporting to ZhugeTracker: string pairs or a map become a
 * JSONObject, and onEvent passes an event name with its properties.
 */
package com.base.ib.utils;

import org.json.JSONObject;

import java.util.Map;

/** Click/exposure events of goods lists: recorded locally by {@link ZhugeTracker}, nothing is sent out. */
public class EventUtils {

    public static JSONObject buildJson(String[] pairs) {
        return ZhugeTracker.pairsToJson(pairs);
    }

    public static JSONObject toJson(Map<String, String> map) {
        return ZhugeTracker.mapToJson(map);
    }

    public static void onEvent(String event, JSONObject props) {
        ZhugeTracker.trackEventWithProps(event, props);
    }
}
