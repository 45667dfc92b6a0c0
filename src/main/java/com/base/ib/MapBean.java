/*
 * A HashMap of free-form values plus four typed fields that the request layer fills. The callbacks
 * read code, msg and httpCode from it. The typed getters convert loosely and fall back instead of
 * throwing.
 */
package com.base.ib;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The result of one request (or any key/value bag): the HTTP status, the answer's "code" and
 * "info", the parsed JSON answer, and whatever typed values the caller puts beside them.
 */
public class MapBean extends HashMap<String, Object> {

    private int httpCode;
    /**
     * Starts non-null, so getCode never returns null on a fresh bean.
     */
    private String code = "";
    private String msg;
    /**
     * JSONObject is not Serializable. Marking this field transient lets a MapBean be serialized
     * (for example into CacheManager's files), and the field reads back as null.
     */
    private transient JSONObject json;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isCodeSuccess() {
        // Only the exact string "1000" counts as success; null or any other code is a failure.
        return "1000".equals(code);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The whole JSON answer ({"code":..,"info":..,"data":..}), or null when there was none. */
    public JSONObject popJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOfType(String key) {
        // The cast is unchecked: a wrong T throws ClassCastException at the caller's assignment,
        // not here.
        return (T) get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getInt(String key) {
        Object value = get(key);
        // Numbers are truncated by intValue (3.9 gives 3) and strings are parsed ("42" gives 42);
        // null, or text such as "4.5", gives 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
