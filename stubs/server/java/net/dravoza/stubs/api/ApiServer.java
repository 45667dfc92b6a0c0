package net.dravoza.stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's API server (https://api.fruitmall.example/): an HTTP server on
 * 127.0.0.1 that answers the app's endpoints from its {@link ServerState} (seeded from
 * stubs/server/resources/seed.json) in the app's wire format
 * {"code":"1000","info":"...","data":...}.
 * <p>
 * Point the app at it with the system property dravoza.api.url = {@link #baseUrl()}.
 * Each area's endpoints live in one class implementing {@link ApiArea}, registered with one line in
 * {@link #registerAreas()}.
 */
public class ApiServer {
    /** System property naming a seed file to use instead of the bundled seed.json. */
    public static final String SEED_PROPERTY = "dravoza.stubs.seed";
    /** The app's API host; the seed's pictures are written under it, as API_HOST + "pic/...". */
    public static final String API_HOST = "https://api.fruitmall.example/";

    private final int requestedPort;
    private final Map<String, ApiHandler> handlers = new LinkedHashMap<>();
    private final ServerState state;
    private HttpServer server;
    private ExecutorService executor;

    public ApiServer() {
        this(0);
    }

    /** @param port the port to listen on, 0 for any free one */
    public ApiServer(int port) {
        this(port, loadSeed());
    }

    public ApiServer(int port, Map<String, Object> seed) {
        this.requestedPort = port;
        this.state = new ServerState(seed);
        registerAreas();
    }

    /** Every area's endpoints: one line per area. */
    private void registerAreas() {
        new SettingApi().register(this);
        new LoginApi().register(this);
        new SignApi().register(this);
        new AdsApi().register(this);
        new CartApi().register(this);
        new OrderApi().register(this);
        new CouponApi().register(this);
        new WalletApi().register(this);
        new BankCardApi().register(this);
        new MemberCenterApi().register(this);
        new VipFansApi().register(this);
        new ShareIncomeApi().register(this);
        new MemberProfileApi().register(this);
        new GoodsApi().register(this);
        new CommentApi().register(this);
    }

    /** Adds the handler of one endpoint, by its path relative to the base ("cart/lists"). */
    public void handle(String path, ApiHandler handler) {
        handlers.put(strip(path), handler);
    }

    public ServerState state() {
        return state;
    }

    /** Starts listening; an address already in use gives an UncheckedIOException. */
    public synchronized ApiServer start() {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        servePictures(state.seed());
        servePictures(state.users()); // the seed's fans are users made from copies of their seed entries
        return this;
    }

    /**
     * Points the seed's picture addresses (API_HOST + "pic/...") at this server, which the app's setting
     * dravoza.api.url names for that host, and serves each as a plain solid placeholder PNG; the seed's page addresses
     * (API_HOST + "page/...") are pointed at it too.
     */
    @SuppressWarnings("unchecked")
    private Object servePictures(Object node) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) e.setValue(servePictures(e.getValue()));
        } else if (node instanceof java.util.List) {
            ((java.util.List<Object>) node).replaceAll(this::servePictures);
        } else if (node instanceof String && ((String) node).startsWith(API_HOST + "pic/")) {
            String path = ((String) node).substring(API_HOST.length());
            handle(path, r -> new Api.Raw(200, "image/png", placeholder(path)));
            return baseUrl() + path;
        } else if (node instanceof String && ((String) node).startsWith(API_HOST + "page/")) {
            return baseUrl() + ((String) node).substring(API_HOST.length()); // a page an area serves
        }
        return node;
    }

    /** A 200 x 200 PNG of one light colour, its hue taken from the path, so that pictures tell apart. */
    private static byte[] placeholder(String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.35f, 0.92f);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) img.setRGB(x, y, rgb);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:34567/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Answers one request without HTTP (same handlers, same state). */
    public Object call(ApiRequest request) {
        ApiHandler h = handlers.get(request.path());
        if (h == null) {
            return Api.fail("404", "no such endpoint: " + request.path());
        }
        synchronized (state) {
            try {
                return h.handle(request);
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
            int status = 200;
            Object answer;
            if (!handlers.containsKey(path)) {
                status = 404;
                answer = Api.fail("404", "no such endpoint: " + path);
            } else {
                answer = call(new ApiRequest(this, ex, path));
            }
            if (answer instanceof Api.Raw) {
                Api.Raw raw = (Api.Raw) answer;
                ex.getResponseHeaders().set("Content-Type", raw.contentType);
                send(ex, raw.status, raw.body);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, status, Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Json.write(Api.fail("5000", "server error")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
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
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * The seed: the file named by the system property dravoza.stubs.seed, else seed.json on the
     * class path, else stubs/server/resources/seed.json below the working directory.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> loadSeed() {
        try {
            String text = null;
            String file = System.getProperty(SEED_PROPERTY);
            if (file != null && !file.isEmpty()) {
                text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
                if (in != null) {
                    try {
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                    } finally {
                        in.close();
                    }
                } else {
                    File f = new File("stubs/server/resources/seed.json");
                    if (f.exists()) {
                        text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    }
                }
            }
            return text == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) Json.parse(text);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
    }

    /** Runs the stand-in on its own: java net.dravoza.stubs.api.ApiServer [port] */
    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("API stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
