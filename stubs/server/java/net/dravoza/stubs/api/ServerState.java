package net.dravoza.stubs.api;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Part of the stand-in for the app's API server: everything the server knows. It starts from the
 * seed file (a fresh copy per server) and changes only through requests. ApiServer runs one request
 * at a time against it, so handlers need no locking of their own.
 * <p>
 * Users and sessions are shared by all areas: a user is a JSON-like Map from the seed's "users"
 * (uid, h_uid, mobile, password, username, avatar, user_level, ...); {@link #login} gives the user
 * a new sign, which the app then sends with uid on every request.
 */
public class ServerState {
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> users = new ArrayList<>();
    /** sign -> uid */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> areas = new LinkedHashMap<>();
    private final Map<String, Function<Object, Object>> providers = new LinkedHashMap<>();
    private final Map<String, Long> counters = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ServerState(Map<String, Object> seed) {
        this.seed = Json.copy(seed == null ? new LinkedHashMap<String, Object>() : seed);
        for (Object u : Api.asList(this.seed.get("users"))) {
            users.add(Api.asMap(u));
        }
    }

    // ---- seed ----

    /** The whole seed (this server's own copy: areas may change it). */
    public Map<String, Object> seed() {
        return seed;
    }

    /** A top-level object of the seed ({} when missing). */
    public Map<String, Object> seedMap(String key) {
        Object o = seed.get(key);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            seed.put(key, o);
        }
        return Api.asMap(o);
    }

    /** A top-level list of the seed ([] when missing). */
    public List<Object> seedList(String key) {
        Object o = seed.get(key);
        if (!(o instanceof List)) {
            o = new ArrayList<Object>();
            seed.put(key, o);
        }
        return Api.asList(o);
    }

    // ---- area state ----

    /** The mutable state of one area (e.g. "cart"), created empty on first use. */
    public Map<String, Object> area(String name) {
        Map<String, Object> m = areas.get(name);
        if (m == null) {
            m = new LinkedHashMap<>();
            areas.put(name, m);
        }
        return m;
    }

    /** The next number of a named sequence, starting at {@code start}. */
    public long nextId(String sequence, long start) {
        Long n = counters.get(sequence);
        long next = n == null ? start : n + 1;
        counters.put(sequence, next);
        return next;
    }

    /**
     * A value one area offers others (e.g. "cart.count" for a uid): the owner registers a function,
     * others {@link #ask} it.
     */
    public void provide(String name, Function<Object, Object> fn) {
        providers.put(name, fn);
    }

    /** The provided value, or {@code def} when no area provides it. */
    public Object ask(String name, Object arg, Object def) {
        Function<Object, Object> fn = providers.get(name);
        Object v = fn == null ? null : fn.apply(arg);
        return v == null ? def : v;
    }

    // ---- users and sessions ----

    public List<Map<String, Object>> users() {
        return users;
    }

    public Map<String, Object> user(String uid) {
        for (Map<String, Object> u : users) {
            if (Api.str(u.get("uid")).equals(uid)) {
                return u;
            }
        }
        return null;
    }

    public Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users) {
            if (Api.str(u.get("mobile")).equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a new user; a missing uid is given the next free one. */
    public Map<String, Object> addUser(Map<String, Object> user) {
        if (Api.str(user.get("uid")).isEmpty()) {
            long max = 10000;
            for (Map<String, Object> u : users) {
                max = Math.max(max, Api.num(u.get("uid")));
            }
            user.put("uid", String.valueOf(max + 1));
        }
        users.add(user);
        return user;
    }

    /** Starts a session for the user and returns its sign (also stored as the user's "sign"). */
    public String login(Map<String, Object> user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sign = new StringBuilder();
        for (byte x : b) {
            sign.append(String.format("%02x", x));
        }
        String s = sign.toString();
        sessions.put(s, Api.str(user.get("uid")));
        user.put("sign", s);
        return s;
    }

    /** Ends every session of the user. */
    public void logout(String uid) {
        sessions.values().removeIf(v -> v.equals(uid));
    }

    /** The user whose session the sign is, when the uid matches; otherwise null. */
    public Map<String, Object> sessionUser(String uid, String sign) {
        if (uid == null || sign == null || sign.isEmpty()) {
            return null;
        }
        String owner = sessions.get(sign);
        return owner != null && owner.equals(uid) ? user(uid) : null;
    }
}
