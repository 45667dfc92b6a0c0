/*
 * Extracts the content query parameter from a route URL and returns the input unchanged when no
 * such parameter can be read.
 */
package com.base.ib.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Route (jump URL) helpers. */
public class RouteUtils {

    /** The "content" parameter of a route URL; a text that is not such a URL is returned as it is. */
    public static String getContentParam(String route) {
        // A quick text check avoids parsing strings that cannot carry the parameter, and null or
        // empty routes are returned as they are.
        if (TextUtils.isEmpty(route) || !route.contains("content=")) {
            return route;
        }
        String value = Uri.parse(route).getQueryParameter("content");
        return value == null ? route : value;
    }
}
