/*
 * Every public entry ends in record(), which logs the line and appends it to a list capped at 200
 * entries. Event methods write the event name followed by its properties' JSON text. identify
 * replaces a shared identity object. Super properties are merged into a map, and only the map's
 * size is recorded. The pairs and map helpers build the JSONObject arguments that the event
 * methods take.
 */
package com.base.ib.utils;

import com.base.ib.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Local analytics only: events, user properties and super properties are written to the log and kept in a small
 * in-memory record. Nothing is sent to any outside service.
 */
public class ZhugeTracker {

    private static final String TAG = "ZhugeTracker";
    private static final int MAX_RECORDS = 200;
    /**
     * Synchronized wrapper; record still takes its lock itself so the add, the size check and the
     * trim happen as one step.
     */
    private static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> SUPER_PROPERTIES = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * volatile, so a replacement made on one thread is seen by others; the given object is stored
     * as is.
     */
    private static volatile JSONObject identity = new JSONObject();

    private static void record(String line) {
        LogUtil.d(TAG, line);
        // Locking on the list matches the wrapper's own mutex. Example: the 201st add brings the
        // size to 201, and removing index 0 drops the oldest entry, leaving 200.
        synchronized (RECORDS) {
            RECORDS.add(line);
            if (RECORDS.size() > MAX_RECORDS) {
                RECORDS.remove(0);
            }
        }
    }

    public static void init() {
        record("init");
    }

    public static void trackEvent(String event) {
        record("event " + event);
    }

    public static void trackEvent(String event, JSONObject props) {
        trackEventWithProps(event, props);
    }

    public static void trackEventWithProps(String event, JSONObject props) {
        record("event " + event + " " + (props == null ? "{}" : props.toString()));
    }

    public static void track(String event, JSONObject props) {
        trackEventWithProps(event, props);
    }

    public static void eventUserReference(String event) {
        trackEvent(event);
    }

    /** Properties added to every later event record. */
    public static void putSuperProperties(Map<String, String> properties) {
        if (properties != null) {
            // putAll overwrites keys already present; a null map only records the current size.
            SUPER_PROPERTIES.putAll(properties);
        }
        record("super properties " + SUPER_PROPERTIES.size());
    }

    public static void identify(JSONObject userProps) {
        // A null argument resets identity to an empty object rather than storing null.
        identity = userProps == null ? new JSONObject() : userProps;
        record("identify " + identity);
    }

    public static void identifyWithJson(String json) {
        try {
            identify(json == null ? null : new JSONObject(json));
        } catch (JSONException e) {
            // Malformed text is logged, and the earlier identity is kept.
            LogUtil.e(TAG, "identify: bad json " + json);
        }
    }

    /** {"k1","v1","k2","v2",...} -> {"k1":"v1","k2":"v2"}; a null value is left out. */
    public static JSONObject pairsToJson(String[] pairs) {
        JSONObject json = new JSONObject();
        if (pairs == null) {
            return json;
        }
        // The i + 1 bound drops an unpaired trailing key: {"a","1","b"} gives {"a":"1"}. A
        // repeated key keeps its last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            try {
                json.put(pairs[i], pairs[i + 1]);
            } catch (JSONException e) {
                // A pair that put rejects is logged and skipped; the remaining pairs still go in.
                LogUtil.e(TAG, "pairsToJson: " + e.getMessage());
            }
        }
        return json;
    }

    public static JSONObject buildProperties(String[] pairs) {
        return pairsToJson(pairs);
    }

    public static JSONObject buildProperties(String key, String value) {
        return pairsToJson(new String[]{key, value});
    }

    public static JSONObject buildParams(String[] pairs) {
        return pairsToJson(pairs);
    }

    public static JSONObject buildProps(String[] pairs) {
        return pairsToJson(pairs);
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                LogUtil.e(TAG, "mapToJson: " + ex.getMessage());
            }
        }
        return json;
    }
}
