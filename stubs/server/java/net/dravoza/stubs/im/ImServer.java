package net.dravoza.stubs.im;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.dravoza.stubs.api.Api;
import net.dravoza.stubs.api.ApiException;
import net.dravoza.stubs.api.ApiRequest;
import net.dravoza.stubs.api.ApiServer;
import net.dravoza.stubs.api.Json;
import net.dravoza.stubs.api.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's IM server (https://im.fruitmall.example/): an HTTP part on 127.0.0.1 for
 * chat/index, chat/loadHisMsgs and api/getOrder (wire format {"code","info","data"}), and the
 * socket.io part ({@link ImChat}, served by netty-socketio) on a second port. chat/index hands the
 * app the socket address as "connector" (http://127.0.0.1:SOCKET_PORT/?token=...), which
 * SocketManager connects to.
 * <p>
 * Point the app at it with the system property dravoza.im.url = {@link #baseUrl()}. Built on an
 * {@link ApiServer} it shares that server's state (users, login sessions, orders); alone it makes
 * its own (unstarted) one from the seed. Seed: top-level key "im" of seed.json.
 */
public class ImServer {
    private final ApiServer api;
    private final ServerState state;
    private final int requestedHttpPort;
    private final int requestedSocketPort;
    private final ImChat chat;
    private HttpServer http;
    private ExecutorService executor;

    public ImServer() {
        this(new ApiServer(0));
    }

    /** Shares the API stand-in's state (users, sessions, orders). */
    public ImServer(ApiServer api) {
        this(api, 0, 0);
    }

    /** @param httpPort, socketPort the ports to listen on, 0 for any free one */
    public ImServer(ApiServer api, int httpPort, int socketPort) {
        this.api = api;
        this.state = api.state();
        this.requestedHttpPort = httpPort;
        this.requestedSocketPort = socketPort;
        this.chat = new ImChat(state);
    }

    public synchronized ImServer start() {
        if (http != null) {
            return this;
        }
        try {
            int sp = requestedSocketPort != 0 ? requestedSocketPort : freePort();
            chat.start(sp);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedHttpPort), 0);
        } catch (IOException e) {
            chat.stop();
            throw new java.io.UncheckedIOException(e);
        }
        http.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "im-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        chat.stop();
    }

    public int port() {
        return http == null ? requestedHttpPort : http.getAddress().getPort();
    }

    public int socketPort() {
        return chat.port();
    }

    /** The HTTP base the app's IM requests go to, e.g. "http://127.0.0.1:34567/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The socket.io address (without token) that chat/index hands out as connector. */
    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort() + "/";
    }

    public ServerState state() {
        return state;
    }

    public ImChat chat() {
        return chat;
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** Answers one request without HTTP (same handlers, same state). */
    public Object call(ApiRequest req) {
        synchronized (state) {
            try {
                switch (req.path()) {
                    case "chat/index":
                        return index(req);
                    case "chat/loadHisMsgs":
                        return history(req);
                    case "api/getOrder":
                        return orders(req);
                    default:
                        return null;
                }
            } catch (ApiException e) {
                return Api.fail(e.getCode(), e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return Api.fail("5000", "server error: " + e);
            }
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = strip(ex.getRequestURI().getPath());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer = call(new ApiRequest(api, ex.getRequestMethod(), path, params));
            int status = 200;
            if (answer == null) {
                status = 404;
                answer = Api.fail("404", "no such endpoint: " + path);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, status, Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Json.write(Api.fail("5000", "server error")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * chat/index (fmark, oid, csid): the connection data (token, connector, seller, level, entry,
     * sessionStatus, ...) and the client configuration "config". Each call gives a new token that
     * names this user on the socket.
     */
    private Object index(ApiRequest req) {
        Map<String, Object> im = state.seedMap("im");
        Map<String, Object> seller = Api.asMap(im.get("seller"));
        Map<String, Object> user = req.user();
        String oid = req.param("oid");
        String csid = req.param("csid");
        String uid = user == null ? "guest" + state.nextId("im.guest", 1) : Api.str(user.get("uid"));
        String entry = !oid.isEmpty() ? "order" : "general";
        String token = chat.issueToken(uid, user == null ? "访客" : Api.str(user.get("username")),
                user == null ? "" : Api.str(user.get("avatar")), entry, oid, csid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("connector", socketUrl() + "?token=" + token);
        d.put("connectServer", socketUrl());
        d.put("appIcoType", "1");
        d.put("role", "user");
        d.put("level", user == null ? "0" : Api.str(user.get("user_level")));
        d.put("fmark", req.param("fmark"));
        d.put("seller", Api.str(seller.get("seller")));
        d.put("sellerId", Api.str(seller.get("sellerId")));
        d.put("referType", oid.isEmpty() ? "" : "order");
        d.put("referNo", oid);
        d.put("toRobot", chat.isWithAgent(uid) ? "0" : "1");
        d.put("sessionStatus", chat.mode(uid));
        d.put("errMsg", "");
        d.put("entry", entry);
        d.put("config", Json.copy(Api.asMap(im.get("config"))));
        return Api.ok(d);
    }

    /**
     * chat/loadHisMsgs (time): one page of the user's chat history older than "time" ("0" or
     * empty: the newest page), oldest first.
     */
    private Object history(ApiRequest req) {
        String uid = chat.uidOf(req);
        int size = (int) Math.max(1, Api.num(state.seedMap("im").get("history_page_size")));
        long before = 0;
        try {
            before = Long.parseLong(req.param("time", "0").trim());
        } catch (NumberFormatException ignored) {
        }
        List<Map<String, Object>> all = chat.history(uid);
        List<Object> page = new ArrayList<>();
        int end = all.size();
        if (before > 0) {
            end = 0;
            while (end < all.size() && Api.num(all.get(end).get("time")) < before) {
                end++;
            }
        }
        for (int i = Math.max(0, end - size); i < end; i++) {
            page.add(Json.copy(all.get(i)));
        }
        return Api.ok(page);
    }

    /**
     * api/getOrder (code "85"): the user's orders that can be sent into the chat (one row per goods line), from
     * the API stand-in's orders (area "orders"), else from the IM seed's small order list.
     */
    private Object orders(ApiRequest req) {
        Map<String, Object> user = req.user();
        String uid = user == null ? "" : Api.str(user.get("uid"));
        List<Object> source = new ArrayList<>();
        for (Object o : Api.asList(state.area("orders").get("list"))) {
            if (uid.equals(Api.str(Api.asMap(o).get("uid")))) source.add(o);
        }
        if (source.isEmpty()) {
            for (Object o : Api.asList(state.seedMap("im").get("orders"))) {
                if (uid.equals(Api.str(Api.asMap(o).get("uid")))) source.add(o);
            }
        }
        List<Object> mine = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object o : source) {
            Map<String, Object> order = Api.asMap(o);
            for (Object g : Api.asList(order.get("goods"))) {
                Map<String, Object> goods = Api.asMap(g);
                String[] sku = Api.str(goods.get("sku_desc")).split(" ", 2);
                long num = Math.max(1, Api.num(goods.get("num")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sg_order_no", Api.str(order.get("order_no")));
                row.put("sg_goods_id", Api.str(goods.get("goods_id")));
                row.put("sg_goods_title", Api.str(goods.get("title")));
                Object images = goods.get("images");
                row.put("sg_img", images instanceof List ? Api.str(((List<?>) images).isEmpty() ? "" : ((List<?>) images).get(0)) : Api.str(images));
                row.put("sg_goods_price", String.format("%.2f", Api.dec(goods.get("cprice")) * num));
                row.put("sg_goods_nums", String.valueOf(num));
                row.put("sg_sku_id", Api.str(goods.get("sku_id")));
                row.put("sg_goods_zvalue", sku[0]);
                row.put("sg_goods_fvalue", sku.length > 1 ? sku[1] : "");
                row.put("sg_goods_owner", user == null ? "" : Api.str(user.get("username")));
                row.put("sg_goods_status", statusText((int) Api.num(order.get("status"))));
                row.put("soi_create_time", fmt.format(new Date(Api.num(order.get("created")))));
                mine.add(row);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("myOrder", mine);
        d.put("otherOrder", null);
        // the IM host answers its order list with code "85" (IMOrderListActivityPresenter reads that)
        return Api.answer("85", "success", d);
    }

    static String statusText(int status) {
        switch (status) {
            case 0:
                return "已关闭";
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "已完成";
            default:
                return "处理中";
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static String strip(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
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
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the stand-in (with its own API state): java net.dravoza.stubs.im.ImServer [httpPort [socketPort]] */
    public static void main(String[] args) throws Exception {
        ImServer s = new ImServer(new ApiServer(0), args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("IM stand-in at " + s.baseUrl() + " (socket.io at " + s.socketUrl() + ")");
        Thread.currentThread().join();
    }
}
