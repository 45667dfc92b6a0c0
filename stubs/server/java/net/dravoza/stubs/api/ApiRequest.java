package net.dravoza.stubs.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: one request. Parameters come from the query
 * string and, for a form POST, the body (the body wins on a clash). The app's network engine adds
 * "uid" and "sign" of the logged-in user to every request: {@link #user()} is that user when the
 * sign matches the session the server gave out at login.
 */
public class ApiRequest {
    private final ApiServer server;
    private final String method;
    private final String path;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final byte[] body;
    private final String contentType;

    ApiRequest(ApiServer server, HttpExchange exchange, String path) throws IOException {
        this.server = server;
        this.method = exchange.getRequestMethod();
        this.path = path;
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        this.body = readAll(exchange.getRequestBody());
        String ct = headers.get("content-type");
        this.contentType = ct == null ? "" : ct;
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType.startsWith("application/x-www-form-urlencoded")
                || (contentType.isEmpty() && body.length > 0 && "POST".equalsIgnoreCase(method))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, params, files);
        }
    }

    /** A request built in code (for tests of an area without HTTP). */
    public ApiRequest(ApiServer server, String method, String path, Map<String, String> params) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.body = new byte[0];
        this.contentType = "";
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public ApiServer server() {
        return server;
    }

    public ServerState state() {
        return server.state();
    }

    public String method() {
        return method;
    }

    /** The endpoint path without the leading '/', e.g. "cart/lists". */
    public String path() {
        return path;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The parameter, or "" when it was not sent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public byte[] body() {
        return body;
    }

    public String contentType() {
        return contentType;
    }

    /** Uploaded files of a multipart request, by field name. */
    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    public String uid() {
        return param("uid");
    }

    public String sign() {
        return param("sign");
    }

    /** The logged-in user of this request, or null. */
    public Map<String, Object> user() {
        return server.state().sessionUser(uid(), sign());
    }

    /** The logged-in user; answers "30002" (not logged in) when there is none. */
    public Map<String, Object> requireUser() {
        Map<String, Object> u = user();
        if (u == null) {
            throw new ApiException(Api.NOT_LOGGED_IN, "用户未登录");
        }
        return u;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
