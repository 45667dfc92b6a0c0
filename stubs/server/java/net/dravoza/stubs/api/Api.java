package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: the answers in the wire format the app's
 * NetEngine parses, {"code":"1000","info":"...","data":...}, and small helpers to build data.
 */
public final class Api {
    public static final String OK = "1000";
    /** No data (an empty list or page). */
    public static final String EMPTY = "2002";
    /** Not logged in / the sign does not match. */
    public static final String NOT_LOGGED_IN = "30002";

    private Api() {
    }

    public static Map<String, Object> answer(String code, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("info", info == null ? "" : info);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return answer(OK, "success", data);
    }

    public static Map<String, Object> ok(Object data, String info) {
        return answer(OK, info, data);
    }

    public static Map<String, Object> fail(String code, String info) {
        return answer(code, info, null);
    }

    /** A LinkedHashMap from key, value, key, value, ... */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put(String.valueOf(kv[k]), kv[k + 1]);
        }
        return m;
    }

    public static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** A non-JSON answer (e.g. an image). */
    public static final class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A plain web page for the app's web views: its title, paragraphs and pictures (full width). */
    public static Raw page(String title, List<Object> paragraphs, List<Object> pictures) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
        for (Object p : paragraphs) html.append("<p>").append(p).append("</p>");
        for (Object p : pictures) html.append("<img style=\"width:100%\" src=\"").append(p).append("\">");
        return new Raw(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- reading JSON-ish values (Map/List/String/Number) ----

    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    public static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    public static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return o == null ? 0 : (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double dec(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null ? 0 : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
