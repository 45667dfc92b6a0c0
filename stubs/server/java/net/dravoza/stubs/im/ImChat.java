package net.dravoza.stubs.im;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import net.dravoza.stubs.api.Api;
import net.dravoza.stubs.api.ApiRequest;
import net.dravoza.stubs.api.Json;
import net.dravoza.stubs.api.ServerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the IM server's socket.io side (the protocol itself is served by netty-socketio).
 * The app emits event "message" with one JSON string, an envelope
 * {cmid, type, confirm, time, payload:{cmd, data:{msgType?, msgContent?, ...}}}; the command is
 * data.msgType when set, else payload.cmd. This side answers with "message" events in the same
 * envelope (mid set): a "confirm" {cmid, confirm, mid} for each message sent with confirm 1, and
 * hello, createConversation, enterConversation, welc, entry, interlocution, miss, choice, rich,
 * enterQueue, updateQueueIndex, queueLength, alert, evaluateSendToUser, evaluateReply and
 * endConversation, computed from its state (seed "im": knowledge, agents, queue) and what the user
 * wrote. All state is guarded by the shared ServerState's lock.
 */
public class ImChat {
    /** Commands of chat messages kept in the history (chat/loadHisMsgs). */
    private static final Set<String> KEPT = new HashSet<>(Arrays.asList("rich", "questionsID", "order", "browse",
            "goodsInfo", "order_consult", "text", "welc", "entry", "interlocution", "miss", "choice"));

    /** One chat user: the socket, the conversation and where it stands. */
    static class Chat {
        String uid;
        String name;
        String avatar;
        String entry = "";
        String oid = "";
        String csid = "";
        SocketIOClient client;
        String conversationId = "";
        /** "0" none, "1" robot, "2" in the queue, "3" with an agent */
        String mode = "0";
        String group = "default";
        Map<String, Object> agent;
        boolean evaluated;
        boolean foreground;
        final List<Map<String, Object>> pending = new ArrayList<>();
    }

    private final ServerState state;
    private final Map<String, Object> area;
    private SocketIOServer server;
    private ScheduledExecutorService ticker;
    private int port;

    @SuppressWarnings("unchecked")
    public ImChat(ServerState state) {
        this.state = state;
        synchronized (state) {
            this.area = state.area("im");
            if (!area.containsKey("queue")) {
                List<Object> queue = new ArrayList<>();
                queue.addAll(Api.asList(Api.asMap(state.seedMap("im").get("queue")).get("waiting")));
                area.put("queue", queue);
                area.put("chats", new LinkedHashMap<String, Chat>());
                area.put("tokens", new LinkedHashMap<String, String>());
                area.put("history", new LinkedHashMap<String, List<Map<String, Object>>>());
            }
        }
    }

    // ------------------------------------------------------------------ lifecycle

    void start(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(this::connected);
        server.addDisconnectListener(this::disconnected);
        server.addEventListener("message", String.class, (client, text, ack) -> received(client, text));
        server.start();
        this.port = port;
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "im-stand-in-queue");
            t.setDaemon(true);
            return t;
        });
        long step = Math.max(50, Api.num(queueSeed().get("step_ms")));
        ticker.scheduleAtFixedRate(this::tick, step, step, TimeUnit.MILLISECONDS);
    }

    void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
            ticker = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    int port() {
        return port;
    }

    // ------------------------------------------------------------------ state

    private Map<String, Object> im() {
        return state.seedMap("im");
    }

    private Map<String, Object> queueSeed() {
        return Api.asMap(im().get("queue"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Chat> chats() {
        return (Map<String, Chat>) area.get("chats");
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> tokens() {
        return (Map<String, String>) area.get("tokens");
    }

    @SuppressWarnings("unchecked")
    private List<Object> queue() {
        return (List<Object>) area.get("queue");
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> history(String uid) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>) area.get("history");
        List<Map<String, Object>> l = all.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            all.put(uid, l);
        }
        return l;
    }

    private Chat chat(String uid) {
        Chat c = chats().get(uid);
        if (c == null) {
            c = new Chat();
            c.uid = uid;
            c.name = "";
            c.avatar = "";
            chats().put(uid, c);
        }
        return c;
    }

    /** A new token naming this user on the socket (chat/index). */
    String issueToken(String uid, String name, String avatar, String entry, String oid, String csid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens().put(token, uid);
        Chat c = chat(uid);
        c.name = name;
        c.avatar = avatar;
        c.entry = entry;
        c.oid = oid;
        c.csid = csid;
        return token;
    }

    boolean isWithAgent(String uid) {
        Chat c = chats().get(uid);
        return c != null && "3".equals(c.mode);
    }

    /** Where the user's chat stands: "0" none, "1" robot, "2" in the queue, "3" with an agent. */
    public String mode(String uid) {
        synchronized (state) {
            Chat c = chats().get(uid);
            return c == null ? "0" : c.mode;
        }
    }

    /** Whether the user evaluated the agent now serving, and whether the chat said it is in the foreground. */
    public boolean[] evaluatedAndForeground(String uid) {
        synchronized (state) {
            Chat c = chats().get(uid);
            return new boolean[]{c != null && c.evaluated, c != null && c.foreground};
        }
    }

    /** The chat user of an HTTP request: the logged-in user's uid, "" when logged out. */
    String uidOf(ApiRequest req) {
        Map<String, Object> u = req.user();
        return u == null ? "" : Api.str(u.get("uid"));
    }

    private Chat chatOf(SocketIOClient client) {
        for (Chat c : chats().values()) {
            if (c.client != null && c.client.getSessionId().equals(client.getSessionId())) return c;
        }
        return null;
    }

    // ------------------------------------------------------------------ socket events

    private void connected(SocketIOClient client) {
        synchronized (state) {
            String token = client.getHandshakeData().getSingleUrlParam("token");
            String uid = token == null ? null : tokens().get(token);
            if (uid == null) {
                uid = "guest" + state.nextId("im.guest", 1);
            }
            Chat c = chat(uid);
            c.client = client;
        }
    }

    private void disconnected(SocketIOClient client) {
        synchronized (state) {
            Chat c = chatOf(client);
            if (c == null) return;
            c.client = null;
            c.foreground = false;
            if ("2".equals(c.mode)) {
                // left while waiting: out of the queue (end reason 3)
                queue().remove(c);
                c.mode = "0";
            }
        }
    }

    private void received(SocketIOClient client, String text) {
        synchronized (state) {
            Chat c = chatOf(client);
            if (c == null) {
                connected(client);
                c = chatOf(client);
            }
            Map<String, Object> msg = Api.asMap(Json.parse(text));
            Map<String, Object> payload = Api.asMap(msg.get("payload"));
            Map<String, Object> data = Api.asMap(payload.get("data"));
            String cmd = Api.str(data.get("msgType"));
            if (cmd.isEmpty()) cmd = Api.str(payload.get("cmd"));
            String mid = "";
            if (Api.num(msg.get("confirm")) == 1) {
                mid = newMid();
                send(c, message("confirm", Api.map("cmid", Api.str(msg.get("cmid")), "confirm", 1, "mid", mid)));
            }
            if (KEPT.contains(cmd)) {
                keep(c, mid.isEmpty() ? newMid() : mid, cmd, c.uid, c.avatar, data.get("msgContent"), "");
            }
            handle(c, cmd, data);
        }
    }

    private void handle(Chat c, String cmd, Map<String, Object> data) {
        switch (cmd) {
            case "hello":
                send(c, message("hello", Api.map("uid", c.uid)).also("type", "UserStatus"));
                break;
            case "createConversation":
                createConversation(c, data);
                break;
            case "foreground":
                c.foreground = "1".equals(Api.str(data.get("status")));
                break;
            case "request":
                requestAgent(c, Api.str(data.get("choice")));
                break;
            case "next":
                next(c, Api.asMap(Json.parse(Api.str(data.get("msgContent")))));
                break;
            case "consult":
                Map<String, Object> entry = Api.asMap(Api.asMap(im().get("entries")).get(Api.str(data.get("id"))));
                if (!entry.isEmpty()) sendEntry(c, entry);
                break;
            case "evaluateRequest":
                evaluate(c, data);
                break;
            case "endConversation":
                endConversation(c, 5);
                break;
            case "rich":
            case "text":
            case "questionsID":
            case "order":
            case "order_consult":
            case "browse":
            case "goodsInfo":
                userWrote(c, cmd, Api.str(data.get("msgContent")));
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ conversation

    private void createConversation(Chat c, Map<String, Object> data) {
        String sellerId = Api.str(data.get("sellerId"));
        if (!Api.str(data.get("id")).isEmpty()) c.entry = Api.str(data.get("id"));
        boolean resume = "3".equals(c.mode) && !c.conversationId.isEmpty();
        if (!resume) {
            c.conversationId = "c" + state.nextId("im.conversation", 1001);
            c.mode = "1";
            c.agent = null;
            c.evaluated = false;
        }
        send(c, message("createConversation", Api.map("conversationId", c.conversationId, "sellerId", sellerId)));
        List<Object> earlier = new ArrayList<>();
        earlier.addAll(c.pending);
        c.pending.clear();
        Map<String, Object> who = resume ? c.agent : Api.asMap(im().get("robot"));
        send(c, message("enterConversation", Api.map("userData", userData(who), "chatMessages", earlier)));
        if (resume) return;
        Map<String, Object> welcome = Api.asMap(im().get("welcome"));
        send(c, card("welc", robot(), Api.map("answer", Api.str(welcome.get("answer")),
                "title", Api.str(welcome.get("title")), "questions", questions(Api.asList(welcome.get("questions")))),
                Json.write(welcome.get("controls") == null ? new ArrayList<>() : welcome.get("controls"))));
        Map<String, Object> entry = Api.asMap(Api.asMap(im().get("entries")).get(c.entry));
        if (!entry.isEmpty()) sendEntry(c, entry);
    }

    private void sendEntry(Chat c, Map<String, Object> entry) {
        List<Object> lists = new ArrayList<>();
        for (Object o : Api.asList(entry.get("lists"))) {
            Map<String, Object> e = Api.asMap(o);
            String type = Api.str(e.get("type"));
            Map<String, Object> k = knowledge(Api.str(e.get("id")));
            String title = !Api.str(e.get("title")).isEmpty() ? Api.str(e.get("title")) : Api.str(k.get("title"));
            lists.add(Api.map("id", Api.str(e.get("id")), "title", title, "type", type, "cmd", Api.str(e.get("cmd")),
                    "step", "tutorial".equals(type) ? "1" : ""));
        }
        send(c, card("entry", robot(), Api.map("answer", Api.str(entry.get("answer")).replace("{oid}", c.oid),
                "lists", lists), null));
    }

    /** A tutorial step: its text, and the way on to the next one while there is one. */
    private void next(Chat c, Map<String, Object> m) {
        Map<String, Object> k = knowledge(Api.str(m.get("id")));
        List<Object> steps = Api.asList(k.get("steps"));
        int step = (int) Api.num(m.get("step"));
        if (step < 1 || step > steps.size()) return;
        List<Object> lists = new ArrayList<>();
        if (step < steps.size()) {
            lists.add(Api.map("id", Api.str(k.get("id")), "title", "下一步", "type", "tutorial", "cmd", "",
                    "step", String.valueOf(step + 1)));
        }
        send(c, card("entry", robot(), Api.map("answer", Api.str(steps.get(step - 1)), "lists", lists), null));
    }

    /** What the user wrote, as plain text, from the message's msgContent. */
    private static String plain(String cmd, String content, Map<String, Object> parsed) {
        switch (cmd) {
            case "rich":
                if (content.contains("<img")) return "[图片]";
                return content.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
            case "questionsID":
                return Api.str(parsed.get("title"));
            case "order":
            case "order_consult":
                return "订单" + Api.str(parsed.get("orderId")) + " " + Api.str(parsed.get("merch")) + " " + Api.str(parsed.get("status"));
            case "browse":
            case "goodsInfo":
                return Api.str(parsed.get("merch"));
            default:
                return content;
        }
    }

    private void userWrote(Chat c, String cmd, String content) {
        Map<String, Object> parsed = content.startsWith("{") ? Api.asMap(Json.parse(content)) : new LinkedHashMap<String, Object>();
        String text = plain(cmd, content, parsed);
        if ("3".equals(c.mode)) {
            agentAnswers(c, cmd, text, parsed);
            return;
        }
        if ("2".equals(c.mode)) {
            sendQueue(c, "queueLength");
            return;
        }
        if ("questionsID".equals(cmd) && !knowledge(Api.str(parsed.get("id"))).isEmpty()) {
            robotAnswers(c, knowledge(Api.str(parsed.get("id"))));
            return;
        }
        for (Object w : Api.asList(im().get("human_keywords"))) {
            if (text.contains(Api.str(w))) {
                requestAgent(c, "-1");
                return;
            }
        }
        Map<String, Object> best = null;
        int bestHits = 0;
        for (Object o : Api.asList(im().get("knowledge"))) {
            Map<String, Object> k = Api.asMap(o);
            int hits = 0;
            for (Object w : Api.asList(k.get("keywords"))) {
                if (!Api.str(w).isEmpty() && text.contains(Api.str(w))) hits++;
            }
            if (hits > bestHits) {
                best = k;
                bestHits = hits;
            }
        }
        if (best != null) {
            robotAnswers(c, best);
        } else if (cmd.startsWith("order")) {
            send(c, card("interlocution", robot(), Api.map("answer", "已收到您的订单 " + Api.str(parsed.get("orderId"))
                    + "（" + Api.str(parsed.get("merch")) + "），当前状态：" + Api.str(parsed.get("status")) + "。",
                    "title", Api.str(Api.asMap(im().get("welcome")).get("title")),
                    "questions", questions(Api.asList(Api.asMap(im().get("welcome")).get("questions")))), "[]"));
        } else {
            Map<String, Object> miss = Api.asMap(im().get("miss"));
            send(c, card("miss", robot(), Api.map("answer", Api.str(miss.get("answer")), "title", Api.str(miss.get("title")),
                    "questions", questions(Api.asList(Api.asMap(im().get("welcome")).get("questions")))), "[]"));
        }
    }

    private void robotAnswers(Chat c, Map<String, Object> k) {
        send(c, card("interlocution", robot(), Api.map("answer", Api.str(k.get("answer")), "title",
                Api.asList(k.get("related")).isEmpty() ? "" : "相关问题", "questions", questions(Api.asList(k.get("related")))), "[]"));
        if (!Api.asList(k.get("choices")).isEmpty()) {
            send(c, card("choice", robot(), Api.map("title", Api.str(k.get("choice_title")), "content", k.get("choices")), null));
        }
        if (!Api.asList(k.get("steps")).isEmpty()) {
            send(c, card("entry", robot(), Api.map("answer", "", "lists", Api.list(Api.map("id", Api.str(k.get("id")),
                    "title", "下一步", "type", "tutorial", "cmd", "", "step", "1"))), null));
        }
    }

    private void agentAnswers(Chat c, String cmd, String text, Map<String, Object> parsed) {
        Map<String, Object> im = im();
        String answer = null;
        if (cmd.startsWith("order")) {
            answer = Api.str(im.get("agent_order")).replace("{orderId}", Api.str(parsed.get("orderId")))
                    .replace("{merch}", Api.str(parsed.get("merch"))).replace("{status}", Api.str(parsed.get("status")));
        } else if ("browse".equals(cmd) || "goodsInfo".equals(cmd)) {
            answer = Api.str(im.get("agent_goods")).replace("{merch}", Api.str(parsed.get("merch")))
                    .replace("{price}", Api.str(parsed.get("price")));
        }
        boolean bye = false;
        if (answer == null) {
            for (Object w : Api.asList(im.get("agent_bye_keywords"))) {
                if (text.contains(Api.str(w))) bye = true;
            }
            if (bye) answer = Api.str(im.get("agent_bye"));
        }
        if (answer == null) {
            for (Object o : Api.asList(im.get("agent_replies"))) {
                for (Object w : Api.asList(Api.asMap(o).get("keywords"))) {
                    if (answer == null && text.contains(Api.str(w))) answer = Api.str(Api.asMap(o).get("answer"));
                }
            }
        }
        if (answer == null) answer = Api.str(im.get("agent_default"));
        sendAgentRich(c, answer.replace("{text}", text));
        if (bye && !c.evaluated) {
            send(c, message("evaluateSendToUser", Api.map("uid", Api.str(c.agent.get("uid")))));
        }
    }

    private void sendAgentRich(Chat c, String html) {
        Map<String, Object> a = c.agent;
        send(c, message("rich", Api.map("msgType", "rich", "msgContent", html, "uid", Api.str(a.get("uid")),
                "avatar", Api.str(a.get("avatar")))));
    }

    // ------------------------------------------------------------------ queue and agents

    private void requestAgent(Chat c, String choice) {
        if ("3".equals(c.mode)) {
            send(c, alert("您已在与" + Api.str(c.agent.get("nickname")) + "会话中"));
            return;
        }
        if ("2".equals(c.mode)) {
            sendQueue(c, "queueLength");
            return;
        }
        c.group = choice.isEmpty() || "-1".equals(choice) ? "default" : choice;
        c.mode = "2";
        queue().add(c);
        sendQueue(c, "enterQueue");
    }

    /** People ahead of this user in the queue. */
    private int ahead(Chat c) {
        int i = queue().indexOf(c);
        return i < 0 ? 0 : i;
    }

    private void sendQueue(Chat c, String cmd) {
        int ahead = ahead(c);
        long seconds = (ahead + 1) * Math.max(50, Api.num(queueSeed().get("step_ms"))) / 1000 + 1;
        String wait = seconds < 60 ? seconds + "秒" : (seconds / 60) + "分钟";
        send(c, message(cmd, Api.map("length", ahead, "wait", wait)));
    }

    /** One queue step while a user waits: the head is served, everyone behind moves up. */
    private void tick() {
        synchronized (state) {
            boolean waiting = false;
            for (Object o : queue()) {
                if (o instanceof Chat) waiting = true;
            }
            if (!waiting) return;
            Object head = queue().remove(0);
            if (head instanceof Chat) {
                enterAgent((Chat) head);
            }
            for (Object o : queue()) {
                if (o instanceof Chat) sendQueue((Chat) o, "updateQueueIndex");
            }
        }
    }

    private void enterAgent(Chat c) {
        Map<String, Object> agent = null;
        for (Object o : Api.asList(im().get("agents"))) {
            Map<String, Object> a = Api.asMap(o);
            if (agent == null && !c.csid.isEmpty() && c.csid.equals(Api.str(a.get("uid")))) agent = a;
        }
        for (Object o : Api.asList(im().get("agents"))) {
            Map<String, Object> a = Api.asMap(o);
            if (agent == null && c.group.equals(Api.str(a.get("group")))) agent = a;
        }
        if (agent == null) agent = Api.asMap(Api.asList(im().get("agents")).get(0));
        c.agent = agent;
        c.mode = "3";
        c.evaluated = false;
        send(c, message("enterConversation", Api.map("userData", userData(agent), "chatMessages", new ArrayList<>())));
        sendAgentRich(c, Api.str(im().get("agent_greeting")).replace("{nickname}", Api.str(agent.get("nickname"))));
    }

    private void evaluate(Chat c, Map<String, Object> data) {
        if (c.agent == null) {
            send(c, alert("智能客服无需评价"));
            return;
        }
        if (c.evaluated) {
            send(c, alert("您已评价过本次服务"));
            return;
        }
        c.evaluated = true;
        send(c, message("evaluateReply", Api.map("degree", Api.num(data.get("degree")), "reason", Api.str(data.get("reason")),
                "uid", Api.str(c.agent.get("uid")))));
    }

    private void endConversation(Chat c, int reason) {
        queue().remove(c);
        c.mode = "0";
        c.agent = null;
        send(c, message("endConversation", Api.map("reason", reason)));
        c.conversationId = "";
    }

    // ------------------------------------------------------------------ messages

    /** A server message envelope (the app's BaseMessageBean). */
    private class Msg extends LinkedHashMap<String, Object> {
        Msg also(String k, Object v) {
            put(k, v);
            return this;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> data() {
            return (Map<String, Object>) ((Map<String, Object>) get("payload")).get("data");
        }
    }

    private String newMid() {
        return "m" + state.nextId("im.mid", 100001);
    }

    private Msg message(String cmd, Map<String, Object> data) {
        Msg m = new Msg();
        m.put("sn", 0);
        m.put("ver", "2.3.1");
        m.put("mid", newMid());
        m.put("cmid", "");
        m.put("type", "Conversation");
        m.put("time", System.currentTimeMillis());
        m.put("confirm", 0);
        m.put("rebase", 0);
        m.put("sid", "");
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("cmd", cmd);
        payload.put("data", data);
        m.put("payload", payload);
        return m;
    }

    /** A card whose content is a JSON string under msgContent (welc, entry, interlocution, miss, choice). */
    private Msg card(String cmd, Map<String, Object> from, Map<String, Object> content, String controls) {
        Map<String, Object> data = Api.map("msgType", cmd, "msgContent", Json.write(content),
                "uid", Api.str(from.get("uid")), "avatar", Api.str(from.get("avatar")));
        if (controls != null) data.put("controls", controls);
        return message(cmd, data);
    }

    private Msg alert(String text) {
        return message("alert", Api.map("msgContent", text));
    }

    private Map<String, Object> robot() {
        return Api.asMap(im().get("robot"));
    }

    private static Map<String, Object> userData(Map<String, Object> who) {
        return Api.map("uid", Api.str(who.get("uid")), "nickname", Api.str(who.get("nickname")), "avatar", Api.str(who.get("avatar")));
    }

    private Map<String, Object> knowledge(String id) {
        for (Object o : Api.asList(im().get("knowledge"))) {
            if (id.equals(Api.str(Api.asMap(o).get("id")))) return Api.asMap(o);
        }
        return Collections.emptyMap();
    }

    /** Knowledge ids as the cards' questions: [[id, title], ...]. */
    private List<Object> questions(List<Object> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> k = knowledge(Api.str(id));
            if (!k.isEmpty()) out.add(Api.list(Api.str(k.get("id")), Api.str(k.get("title"))));
        }
        return out;
    }

    /** Keeps one chat message in the user's history (time strictly rising, the paging cursor). */
    private void keep(Chat c, String mid, String cmd, String uid, String avatar, Object content, String controls) {
        List<Map<String, Object>> h = history(c.uid);
        long time = System.currentTimeMillis();
        if (!h.isEmpty()) time = Math.max(time, Api.num(h.get(h.size() - 1).get("time")) + 1);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("mid", mid);
        e.put("time", time);
        e.put("msgType", cmd);
        e.put("uid", uid);
        e.put("avatar", avatar);
        e.put("msgContent", content instanceof String ? content : content == null ? "" : Json.write(content));
        e.put("controls", controls == null ? "" : controls);
        h.add(e);
    }

    /** Sends to the user's socket; kept in the history, and for later when the user is away. */
    private void send(Chat c, Msg m) {
        String cmd = Api.str(((Map<?, ?>) m.get("payload")).get("cmd"));
        Map<String, Object> data = m.data();
        if (KEPT.contains(cmd)) {
            keep(c, Api.str(m.get("mid")), cmd, Api.str(data.get("uid")), Api.str(data.get("avatar")),
                    data.get("msgContent"), Api.str(data.get("controls")));
            if (c.client == null) c.pending.add(history(c.uid).get(history(c.uid).size() - 1));
        }
        if (c.client != null) {
            c.client.sendEvent("message", Json.write(m));
        }
    }
}
