/*
 * Sends HTTP requests and turns their answers into MapBeans. Every request goes through
 * resolveUrl, which may swap a known URL prefix for an address read from a system property. It
 * then goes through send, which makes the single HttpURLConnection round trip and never throws: a
 * failure comes back as a Response with statusCode 0. doRequest handles form-encoded GET and POST,
 * doUpload builds a multipart body in memory, and parseCommonParams reads the common JSON
 * envelope. The host settings map is shared static state guarded by its own lock.
 */
package com.base.ib.network;

import android.content.Context;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.NetClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The network engine: real HTTP over HttpURLConnection, and the parsing of the common answer
 * {"code":"1000","info":"...","data":...} into a {@link MapBean}.
 * <p>
 * A request meant for a known host goes to the address named by a setting when one is set (see
 * {@link #addHostSetting}); otherwise the URL is used as it is.
 */
public class NetEngine {
    private static final String TAG = "NetEngine";

    /**
     * Both timeouts are in milliseconds; a timeout counts as a failure and gives statusCode 0.
     */
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 20000;

    public enum HttpMethod {
        GET, POST
    }

    private static Context sContext;

    /** URL prefix -> name of the system property that may hold its replacement address. */
    private static final Map<String, String> sHostSettings = new LinkedHashMap<>();

    public static void init(Context context) {
        // A null context falls back to the application.
        sContext = context != null ? context : AppEngine.getApplication();
    }

    /**
     * Requests whose URL starts with {@code urlPrefix} go to the address held by the system property
     * {@code propertyName} (e.g. http://127.0.0.1:8080/) when that property is set.
     */
    public static void addHostSetting(String urlPrefix, String propertyName) {
        // Synchronized on the map itself, since settings may be added while requests on other
        // threads resolve URLs.
        synchronized (sHostSettings) {
            sHostSettings.put(urlPrefix, propertyName);
        }
    }

    /** The address a request for {@code url} really goes to. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        synchronized (sHostSettings) {
            // LinkedHashMap keeps insertion order, so when two prefixes both match, the one added
            // first is tried first.
            for (Map.Entry<String, String> e : sHostSettings.entrySet()) {
                if (url.startsWith(e.getKey())) {
                    // The property is read on every request, so changing it takes effect without
                    // adding the setting again.
                    String target = System.getProperty(e.getValue());
                    if (!TextUtils.isEmpty(target)) {
                        // The slash keeps the target and the rest of the URL after the prefix
                        // apart: a prefix ending in "/" is cut off together with its slash, so the
                        // slash has to come back from the target.
                        if (!target.endsWith("/")) {
                            target = target + "/";
                        }
                        // If the property is unset or empty, the loop moves on and a later prefix
                        // may still match.
                        return target + url.substring(e.getKey().length());
                    }
                }
            }
        }
        return url;
    }

    /** Encodes params as application/x-www-form-urlencoded; null keys or values are left out. */
    private static String encodeParams(Map<String, String> params) {
        // Example: {"q":"a b","n":null} encodes to "q=a+b"; the null-valued entry is skipped and
        // no "&" is added for it.
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null key or value is skipped rather than sent as the text "null".
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Sends one request and returns the raw answer. GET puts the params in the query string, POST
     * sends them as a form body. A failed connection gives statusCode 0 and no data.
     */
    public static NetClient.Response doRequest(HttpMethod method, String url, Map<String, String> params,
                                               Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL never touches the network and yields a blank Response with statusCode
            // 0.
            return new NetClient.Response();
        }
        String target = resolveUrl(url);
        String query = encodeParams(params);
        // POST sends the encoded params as the body, so the URL stays unchanged even when params
        // are given.
        if (method == HttpMethod.POST) {
            return send(target, "application/x-www-form-urlencoded; charset=UTF-8", query.getBytes(UTF_8), headers);
        }
        if (query.length() > 0) {
            // Example: a URL ending in "list?page=1" with params size=10 becomes
            // "list?page=1&size=10"; a URL without "?" gets one.
            target = target + (target.contains("?") ? "&" : "?") + query;
        }
        return send(target, null, null, headers);
    }

    /** Sends one request and parses the answer. */
    public static MapBean doRequest(HttpMethod method, String url, Map<String, String> params) {
        // This path sends no extra headers.
        return parseCommonParams(doRequest(method, url, params, null));
    }

    /**
     * POSTs params as multipart/form-data fields and the file as the part {@code fileField}, and parses the answer. A
     * file that cannot be read or a failed connection gives httpCode 0 and no data.
     */
    public static MapBean doUpload(String url, Map<String, String> params, String fileField, File file) {
        try {
            // The whole file is read into memory before sending; a missing file raises
            // FileNotFoundException, an IOException caught below.
            return doUpload(url, params, fileField, file.getName(), readAll(new FileInputStream(file)));
        } catch (IOException e) {
            LogUtil.e(TAG, "upload failed: " + file, e);
            // An empty Response parses to httpCode 0 with code, msg and json all null.
            return parseCommonParams(new NetClient.Response());
        }
    }

    /** POSTs params as multipart/form-data fields and the bytes as the part {@code fileField} named fileName. */
    public static MapBean doUpload(String url, Map<String, String> params, String fileField, String fileName,
                                   byte[] bytes) {
        // The boundary comes from the current time, so each upload gets its own; it is repeated in
        // the Content-Type header so the server can split the body.
        String boundary = "----upload" + System.currentTimeMillis();
        StringBuilder fields = new StringBuilder();
        // params must not be null here, unlike in doRequest; entries with a null key or value are
        // left out.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
            }
        }
        // The file part comes last, after every plain field, and is always typed
        // application/octet-stream.
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] head = fields.toString().getBytes(UTF_8);
        // The CRLF ends the file bytes, and the boundary followed by "--" closes the body.
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(UTF_8);
        body.write(head, 0, head.length);
        body.write(bytes, 0, bytes.length);
        body.write(tail, 0, tail.length);
        // No extra headers are passed, so only Accept, Content-Type and the fixed length are set.
        return parseCommonParams(send(resolveUrl(url), "multipart/form-data; boundary=" + boundary, body.toByteArray(), null));
    }

    /**
     * Opens the connection, POSTs the body with its content type (a GET without one) and reads the answer. A failed
     * connection gives statusCode 0 and no data.
     */
    private static NetClient.Response send(String target, String contentType, byte[] body, Map<String, String> headers) {
        NetClient.Response resp = new NetClient.Response();
        // The method depends only on whether a body is given, which is why GET passes null for
        // both contentType and body.
        String method = body != null ? "POST" : "GET";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends a Content-Length and writes the body without the
                // connection buffering it a second time.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
            }
            // An exception after this point, such as a failed read, keeps the status but leaves
            // data null.
            resp.statusCode = conn.getResponseCode();
            resp.headers = conn.getHeaderFields();
            // From status 400 up getInputStream throws, so the error body is read from
            // getErrorStream, which can be null when the server sent no body.
            InputStream is = resp.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (is != null) {
                resp.data = readAll(is);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; the caller sees only the Response fields.
            LogUtil.e(TAG, "request failed: " + target, e);
        } finally {
            if (conn != null) {
                // The connection is released whether or not the request succeeded.
                conn.disconnect();
            }
        }
        LogUtil.d(TAG, method + " " + target + " -> " + resp.statusCode);
        return resp;
    }

    /**
     * Parses the common answer: HTTP status into httpCode, "code" and "info" into code and msg, the
     * whole JSON object into popJson(). A missing or non-JSON body leaves code, msg and json null.
     */
    public static MapBean parseCommonParams(NetClient.Response resp) {
        MapBean bean = new MapBean();
        if (resp == null) {
            return bean;
        }
        // httpCode is set even when the body is unusable, so callers can tell an HTTP error from a
        // failed connection (0).
        bean.setHttpCode(resp.statusCode);
        if (resp.data != null && resp.data.length > 0) {
            try {
                JSONObject json = new JSONObject(new String(resp.data, "UTF-8"));
                bean.setJson(json);
                // The null fallback keeps a missing "code" null rather than "".
                bean.setCode(json.optString("code", null));
                // When "info" is present it takes precedence over "msg"; without it, "msg" is
                // used, and without both the message is null.
                bean.setMsg(json.has("info") ? json.optString("info") : json.optString("msg", null));
            } catch (Exception e) {
                // A top-level JSON array fails here as well, keeping httpCode but nothing else.
                LogUtil.e(TAG, "answer is not JSON", e);
            }
        }
        return bean;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails.
            is.close();
        }
        return out.toByteArray();
    }
}
