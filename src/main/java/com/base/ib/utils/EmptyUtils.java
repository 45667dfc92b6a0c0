/*
 * Adds named aliases for the inherited DisplayUtils emptiness checks, where null also counts as
 * empty.
 */
package com.base.ib.utils;

import org.json.JSONArray;

import java.util.Collection;

/** Emptiness checks (the same as {@link DisplayUtils#isEmpty}). */
public class EmptyUtils extends DisplayUtils {

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyArray(JSONArray array) {
        return isEmpty(array);
    }
}
