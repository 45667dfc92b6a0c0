package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the cart endpoints (cart/*, goods/recommend_flow): every answer is computed from the
 * per-user cart kept in the server state (area "cart") and the "cart" key of seed.json.
 * A guest (no session) sees an empty cart; changing a cart needs a logged-in user.
 */
public class CartApi implements ApiArea {

    @Override
    public void register(ApiServer s) {
        s.handle("cart/lists", req -> lists(req));
        s.handle("cart/add", req -> add(req));
        s.handle("cart/number", req -> number(req));
        s.handle("cart/del", req -> delete(req));
        s.handle("cart/selected", req -> selected(req));
        s.handle("cart/move", req -> move(req));
        s.handle("cart/coupon_lists", req -> couponLists(req));
        s.handle("cart/excessgoods", req -> excessGoods(req));
        s.handle("cart/del_remind_goods", req -> delRemindGoods(req));
        s.handle("goods/recommend_flow", req -> recommendFlow(req));
        s.handle("goods/receive_coupon", req -> receiveCoupon(req));
        s.state().provide("cart.count", uid -> lines(s.state(), str(uid)).size());
    }

    // ---------------------------------------------------------------- state

    @SuppressWarnings("unchecked")
    static Map<String, Object> seedCart(ServerState st) {
        Object seed = st.seed();
        Object cart = seed instanceof Map ? ((Map<String, Object>) seed).get("cart") : null;
        return cart instanceof Map ? (Map<String, Object>) cart : new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> seedList(ServerState st, String key) {
        Object o = seedCart(st).get(key);
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    /**
     * The sku by sku id (or goods id when no sku id is given): what the goods area provides as
     * "goods.sku" (a map with goods_id, sku_id, title, images, cprice, stock, ...), else the "cart"
     * seed catalogue; null if unknown.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> findSku(ServerState st, String skuId, String goodsId) {
        boolean bySku = skuId != null && !skuId.isEmpty() && !"0".equals(skuId);
        Object provided = st.ask("goods.sku", bySku ? skuId : goodsId, null);
        if (provided instanceof Map) return (Map<String, Object>) provided;
        for (Map<String, Object> g : seedList(st, "goods")) {
            if (bySku) {
                if (skuId.equals(str(g.get("sku_id")))) return g;
            } else if (goodsId != null && goodsId.equals(str(g.get("goods_id")))) {
                return g;
            }
        }
        return null;
    }

    /** The cart lines of one user (created empty on first use). Callers hold the state lock. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(ServerState st, String uid) {
        Map<String, Object> area = st.area("cart");
        Map<String, Object> carts = (Map<String, Object>) area.get("carts");
        if (carts == null) {
            carts = new HashMap<>();
            area.put("carts", carts);
        }
        List<Map<String, Object>> l = (List<Map<String, Object>>) carts.get(uid);
        if (l == null) { // a user's first cart holds the seed's lines for that user ("cart" "lines")
            l = new ArrayList<>();
            Object seeded = seedCart(st).get("lines");
            if (seeded instanceof Map && ((Map<String, Object>) seeded).get(uid) instanceof List) {
                for (Object x : (List<Object>) ((Map<String, Object>) seeded).get(uid)) l.add(new LinkedHashMap<>((Map<String, Object>) x));
            }
            carts.put(uid, l);
        }
        return l;
    }

    static String nextCartId(ServerState st) {
        Map<String, Object> area = st.area("cart");
        Object n = area.get("next_id");
        int id = n instanceof Number ? ((Number) n).intValue() : 1001;
        area.put("next_id", id + 1);
        return String.valueOf(id);
    }

    /** The user's session uid, or null for a guest. */
    static String uidOrNull(ApiRequest req) {
        Object u = req.user();
        return u == null ? null : req.uid();
    }

    // ---------------------------------------------------------------- endpoints

    private Object lists(ApiRequest req) {
        ServerState st = req.server().state();
        synchronized (st) {
            String uid = uidOrNull(req);
            List<Map<String, Object>> l = uid == null ? new ArrayList<Map<String, Object>>() : lines(st, uid);
            Map<String, Object> data = totals(st, l);
            List<Object> goods = new ArrayList<>(), reselect = new ArrayList<>(), preheats = new ArrayList<>(), invalid = new ArrayList<>();
            Map<Map<String, Object>, List<Object>> byActivity = new LinkedHashMap<>();
            StringBuilder skus = new StringBuilder();
            for (Map<String, Object> line : l) {
                Map<String, Object> sku = findSku(st, str(line.get("sku_id")), str(line.get("goods_id")));
                boolean specGone = sku == null; // the goods is still sold but its sku is not: the spec is chosen again (level 8)
                if (specGone) sku = findSku(st, "", str(line.get("goods_id")));
                if (sku == null) continue;
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("cart_id", line.get("cart_id"));
                g.put("goods_id", sku.get("goods_id"));
                g.put("sku_id", specGone ? line.get("sku_id") : sku.get("sku_id"));
                g.put("title", sku.get("title"));
                g.put("images", sku.get("images"));
                g.put("cprice", sku.get("cprice"));
                g.put("oprice", sku.get("oprice"));
                g.put("av_zid", sku.get("av_zid"));
                g.put("av_zvalue", specGone ? line.get("av_zvalue") : sku.get("av_zvalue"));
                g.put("av_fid", sku.get("av_fid"));
                g.put("av_fvalue", specGone ? line.get("av_fvalue") : sku.get("av_fvalue"));
                g.put("return_amount", sku.get("return_amount"));
                g.put("num", line.get("num"));
                g.put("selected", line.get("selected"));
                long start = (long) dbl(sku.get("start_time")); // a pre-sale goods shows as a preheat line (level 6)
                boolean preheat = start > System.currentTimeMillis() / 1000;
                boolean soldOut = sku.containsKey("stock") && intOf(sku.get("stock")) <= 0; // sold out: unusable (level 3)
                Map<String, Object> activity = specGone || soldOut || preheat ? null : activityOf(st, str(sku.get("goods_id")));
                g.put("level_type", specGone ? 8 : soldOut ? 3 : preheat ? 6 : 1);
                if (specGone) g.put("status_des", "该规格已下架，请重新选择");
                if (soldOut) g.put("status_des", "已抢光");
                if (preheat) {
                    g.put("start_time", start);
                    g.put("type_desc", "即将开抢");
                    g.put("begin_desc", new java.text.SimpleDateFormat("M月d日 HH:mm开抢", Locale.CHINA).format(new java.util.Date(start * 1000)));
                }
                if (activity != null) g.put("activity_id", activity.get("activity_id"));
                g.put("jumpUrl", GoodsApi.jump("6", "goods_id", sku.get("goods_id")));
                (specGone ? reselect : soldOut ? invalid : preheat ? preheats : activity != null
                        ? byActivity.computeIfAbsent(activity, k -> new ArrayList<Object>()) : goods).add(g);
                if (skus.length() > 0) skus.append(',');
                skus.append(str(g.get("sku_id")));
            }
            for (Map.Entry<Map<String, Object>, List<Object>> e : byActivity.entrySet()) { // an activity's goods under its head (level 4)
                goods.add(activityHead(st, e.getKey(), l));
                goods.addAll(e.getValue());
            }
            goods.addAll(reselect);
            if (!preheats.isEmpty()) goods.add(Collections.singletonMap("level_type", 7)); // the pre-sale tab over its goods
            goods.addAll(preheats);
            if (!invalid.isEmpty()) goods.add(Collections.singletonMap("level_type", 2)); // the invalid tab over the unusable goods
            goods.addAll(invalid);
            data.put("cart_sku", skus.toString());
            data.put("invalid_num", invalid.size());
            data.put("goods_list", goods);
            data.put("empty_jump_url", "");
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("desc", str(seedCart(st).get("notice")));
            notice.put("jumpUrl", "");
            data.put("notice", notice);
            Map<String, Object> tips = new LinkedHashMap<>();
            boolean excess = false; // a chosen line over its sku's per-order limit blocks the checkout
            for (Map<String, Object> line : l) {
                Map<String, Object> sku = findSku(st, str(line.get("sku_id")), str(line.get("goods_id")));
                int limit = sku == null ? 0 : intOf(sku.get("order_limit"));
                if (intOf(line.get("selected")) == 1 && limit > 0 && intOf(line.get("num")) > limit) excess = true;
            }
            tips.put("title", excess ? "部分商品超出单笔限购数量，点击查看" : "");
            tips.put("jump_url", excess ? "dravoza://jump?type=61" : "");
            data.put("wareHouseTips", tips);
            return goods.isEmpty() ? Api.ok(data, "购物车还是空的，去挑几件好货吧") : Api.ok(data);
        }
    }

    /** The seed's activity ("cart" "activities") whose subject holds the goods, or null. */
    static Map<String, Object> activityOf(ServerState st, String goodsId) {
        for (Map<String, Object> a : seedList(st, "activities")) {
            Map<String, Object> s = GoodsApi.subject(st, str(a.get("subject_id")));
            if (s != null && Api.asList(s.get("goods_ids")).contains(goodsId)) return a;
        }
        return null;
    }

    /** A full-reduction head: how far the chosen lines of the activity are from its threshold; it opens the activity's goods. */
    static Map<String, Object> activityHead(ServerState st, Map<String, Object> a, List<Map<String, Object>> l) {
        double sum = 0, full = dbl(a.get("full"));
        for (Map<String, Object> line : l) {
            Map<String, Object> sku = findSku(st, str(line.get("sku_id")), str(line.get("goods_id")));
            if (sku != null && intOf(line.get("selected")) == 1 && a == activityOf(st, str(sku.get("goods_id")))) sum += intOf(line.get("num")) * dbl(sku.get("cprice"));
        }
        String rule = "满" + str(a.get("full")) + "减" + str(a.get("minus"));
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("name", "<font color='#E4393C'>" + str(a.get("tag")) + "</font> " + rule
                + (sum >= full ? "，已减" + str(a.get("minus")) + "元" : "，还差" + money(full - sum) + "元"));
        activity.put("desc", sum >= full ? "再逛逛" : "去凑单");
        activity.put("jump_url", GoodsApi.jump("24", "id", a.get("subject_id"), "title", rule));
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("level_type", 4);
        head.put("activity", activity);
        return head;
    }

    /** cart_sku_num, selected_sku, selected_goods_price, selected_return_money of the lines. */
    static Map<String, Object> totals(ServerState st, List<Map<String, Object>> l) {
        int selected = 0;
        double price = 0, ret = 0;
        for (Map<String, Object> line : l) {
            if (intOf(line.get("selected")) != 1) continue;
            Map<String, Object> sku = findSku(st, str(line.get("sku_id")), str(line.get("goods_id")));
            if (sku == null) continue;
            int num = intOf(line.get("num"));
            selected++;
            price += num * dbl(sku.get("cprice"));
            ret += num * dbl(sku.get("return_amount"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cart_sku_num", l.size());
        data.put("selected_sku", selected);
        data.put("selected_goods_price", money(price));
        data.put("selected_return_money", ret > 0 ? "分享赚\u00a5" + money(ret) : "");
        return data;
    }

    @SuppressWarnings("unchecked")
    private Object add(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String skuId = req.param("sku_id", "");
            String goodsId = req.param("goods_id", "");
            int num = Math.max(1, req.intParam("num", 1));
            Map<String, Object> sku = findSku(st, skuId, goodsId);
            if (sku == null) return Api.fail("2001", "商品不存在或已下架");
            List<Map<String, Object>> l = lines(st, req.uid());
            Map<String, Object> line = null;
            for (Map<String, Object> x : l) {
                if (str(sku.get("sku_id")).equals(str(x.get("sku_id")))) line = x;
            }
            int stock = intOf(sku.get("stock"));
            int total = num + (line == null ? 0 : intOf(line.get("num")));
            if (stock > 0 && total > stock) return Api.fail("2005", "库存不足，最多可购买" + stock + "件");
            l.removeIf(x -> str(sku.get("goods_id")).equals(str(x.get("goods_id"))) // a spec chosen again replaces the line whose spec is gone
                    && findSku(st, str(x.get("sku_id")), str(x.get("goods_id"))) == null);
            if (line == null) {
                int limit = intOf(seedCart(st).get("sku_limit"));
                if (limit > 0 && l.size() >= limit) return Api.fail("2006", "购物车已满，请先清理");
                line = new LinkedHashMap<>();
                line.put("cart_id", nextCartId(st));
                line.put("goods_id", str(sku.get("goods_id")));
                line.put("sku_id", str(sku.get("sku_id")));
                line.put("selected", dbl(sku.get("start_time")) > System.currentTimeMillis() / 1000 ? 0 : 1); // not buyable before its start
                l.add(0, line);
            }
            line.put("num", total);
            if (dbl(sku.get("start_time")) > System.currentTimeMillis() / 1000) { // a pre-sale goods is reminded of (area "cart_reminds")
                List<Object> reminds = (List<Object>) st.area("cart_reminds").computeIfAbsent(req.uid(), k -> new ArrayList<Object>());
                if (!reminds.contains(str(sku.get("goods_id")))) reminds.add(str(sku.get("goods_id")));
            }
            return Api.ok(totals(st, l), "加入购物车成功");
        }
    }

    private Object number(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String cartId = req.param("cart_id", "");
            int num = req.intParam("num", 0);
            Map<String, Object> line = byCartId(lines(st, req.uid()), cartId);
            if (line == null) return Api.fail("2002", "购物车中没有该商品");
            if (num < 1) return Api.fail("2003", "商品数量不能小于1");
            Map<String, Object> sku = findSku(st, str(line.get("sku_id")), str(line.get("goods_id")));
            int stock = sku == null ? 0 : intOf(sku.get("stock"));
            if (stock > 0 && num > stock) return Api.fail("2005", "库存不足，最多可购买" + stock + "件");
            line.put("num", num);
            return Api.ok(totals(st, lines(st, req.uid())));
        }
    }

    private Object delete(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<String> ids = idList(req.param("cart_ids", ""));
            if (ids.isEmpty()) return Api.fail("2004", "未选中商品");
            List<Map<String, Object>> l = lines(st, req.uid());
            l.removeIf(x -> ids.contains(str(x.get("cart_id"))));
            return Api.ok(totals(st, l), "删除成功");
        }
    }

    /** The given cart ids become the selection: those are selected, every other line is not. */
    private Object selected(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<String> ids = idList(req.param("cart_ids", ""));
            List<Map<String, Object>> l = lines(st, req.uid());
            for (Map<String, Object> x : l) {
                x.put("selected", ids.contains(str(x.get("cart_id"))) ? 1 : 0);
            }
            return Api.ok(totals(st, l));
        }
    }

    /** Moves the lines to the user's favourites: they leave the cart, their goods ids are answered. */
    @SuppressWarnings("unchecked")
    private Object move(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<String> ids = idList(req.param("cart_ids", ""));
            if (ids.isEmpty()) return Api.fail("2004", "未选中商品");
            List<Map<String, Object>> l = lines(st, req.uid());
            List<Object> goodsIds = new ArrayList<>();
            for (Map<String, Object> x : new ArrayList<>(l)) {
                if (ids.contains(str(x.get("cart_id")))) {
                    goodsIds.add(str(x.get("goods_id")));
                    l.remove(x);
                }
            }
            Map<String, Object> favs = st.area("cart_favorites");
            List<Object> mine = (List<Object>) favs.get(req.uid());
            if (mine == null) {
                mine = new ArrayList<>();
                favs.put(req.uid(), mine);
            }
            for (Object g : goodsIds) if (!mine.contains(g)) mine.add(g);
            return Api.answer("1000", "已移入收藏", goodsIds);
        }
    }

    /** Coupons of the seed, split into those the user has and has not received (area "coupon_received"). */
    @SuppressWarnings("unchecked")
    private Object couponLists(ApiRequest req) {
        ServerState st = req.server().state();
        synchronized (st) {
            String uid = uidOrNull(req);
            List<Object> received = uid == null ? new ArrayList<Object>()
                    : (List<Object>) st.area("coupon_received").getOrDefault(uid, new ArrayList<Object>());
            List<Object> got = new ArrayList<>();
            List<Object> notGot = new ArrayList<>();
            for (Map<String, Object> c : seedList(st, "coupons")) {
                Map<String, Object> info = new LinkedHashMap<>(c);
                boolean has = received.contains(str(c.get("c_id")));
                info.put("receive_status", has ? "2" : "1");
                (has ? got : notGot).add(info);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_have", !notGot.isEmpty() ? 1 : (!got.isEmpty() ? 0 : 2));
            data.put("coupon_unreceived", notGot);
            data.put("coupon_received", got);
            return Api.ok(data);
        }
    }

    /** Receives a coupon of the seed for the user (area "coupon_received": uid -> list of c_id). */
    @SuppressWarnings("unchecked")
    private Object receiveCoupon(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String cId = req.param("c_id", "");
            Map<String, Object> coupon = null;
            for (Map<String, Object> c : seedList(st, "coupons")) if (cId.equals(str(c.get("c_id")))) coupon = c;
            if (coupon == null) return Api.fail("8011", "优惠券已领完");
            List<Object> mine = (List<Object>) st.area("coupon_received").get(req.uid());
            if (mine == null) {
                mine = new ArrayList<>();
                st.area("coupon_received").put(req.uid(), mine);
            }
            if (mine.contains(cId)) return Api.fail("8076", "你已领取过该优惠券");
            mine.add(cId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("receive_status", 2);
            data.put("coudan_url", str(coupon.get("coudan_url")));
            return Api.ok(data, "领取成功");
        }
    }

    /** Lines whose count is over the sku's per-order limit, grouped under one shop tab. */
    private Object excessGoods(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> line : lines(st, req.uid())) {
                Map<String, Object> sku = findSku(st, str(line.get("sku_id")), str(line.get("goods_id")));
                if (sku == null) continue;
                int limit = intOf(sku.get("order_limit"));
                if (limit <= 0 || intOf(line.get("num")) <= limit) continue;
                if (rows.isEmpty()) {
                    Map<String, Object> tab = new LinkedHashMap<>();
                    tab.put("show_type", 1);
                    tab.put("title", "超出限购的商品");
                    tab.put("sub_title", "以下商品超出单笔限购数量");
                    tab.put("tips_txt", "请调整数量后再结算");
                    rows.add(tab);
                }
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("show_type", 2);
                g.put("title", sku.get("title"));
                g.put("images", sku.get("images"));
                g.put("av_zvalue", sku.get("av_zvalue"));
                g.put("av_fvalue", sku.get("av_fvalue"));
                g.put("cprice", sku.get("cprice"));
                g.put("num", "x" + intOf(line.get("num")));
                rows.add(g);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", rows);
            return Api.ok(data, rows.isEmpty() ? "没有超出限购的商品" : "");
        }
    }

    @SuppressWarnings("unchecked")
    private Object delRemindGoods(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String goodsId = req.param("goods_id", "");
            List<Object> reminds = (List<Object>) st.area("cart_reminds").get(req.uid());
            if (reminds != null) reminds.remove(goodsId);
            lines(st, req.uid()).removeIf(x -> goodsId.equals(str(x.get("goods_id")))); // the reminded goods leave the cart
            return Api.ok(new LinkedHashMap<String, Object>(), "已从购物车移除");
        }
    }

    /** The recommended goods of the seed: new users (is_new_user=1) see the "new" list first. */
    private Object recommendFlow(ApiRequest req) {
        ServerState st = req.server().state();
        synchronized (st) {
            int page = Math.max(1, req.intParam("page", 1));
            int newUser = req.intParam("is_new_user", 0);
            int size = 10;
            List<Map<String, Object>> all = seedList(st, "recommend");
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> ordered = new ArrayList<>();
            for (Map<String, Object> g : all) if (newUser == 1 && intOf(g.get("new_user")) == 1) ordered.add(g);
            for (Map<String, Object> g : all) if (!ordered.contains(g)) ordered.add(g);
            for (int i = (page - 1) * size; i < ordered.size() && i < page * size; i++) {
                Map<String, Object> g = new LinkedHashMap<>(ordered.get(i));
                g.remove("new_user");
                g.put("corner", str(GoodsApi.goodsById(st, str(g.get("goods_id"))).get("corner"))); // the goods' own corner tag
                g.put("flag", new ArrayList<Object>());
                g.put("flag_extend", new ArrayList<Object>());
                g.put("flag_action", new ArrayList<Object>());
                out.add(g);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("has_more_page", ordered.size() > page * size ? 1 : 0);
            data.put("location", req.param("location", ""));
            data.put("user_type", newUser);
            data.put("goods_list", out);
            return Api.ok(data);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> byCartId(List<Map<String, Object>> l, String cartId) {
        for (Map<String, Object> x : l) if (cartId.equals(str(x.get("cart_id")))) return x;
        return null;
    }

    /** A JSON array of ids (["12","15"]) or one plain id; "" and "[]" give an empty list. */
    @SuppressWarnings("unchecked")
    static List<String> idList(String raw) {
        List<String> ids = new ArrayList<>();
        if (raw == null || raw.trim().isEmpty()) return ids;
        String t = raw.trim();
        if (t.startsWith("[")) {
            Object parsed = Json.parse(t);
            if (parsed instanceof List) for (Object o : (List<Object>) parsed) ids.add(str(o));
        } else {
            for (String p : t.split(",")) if (!p.trim().isEmpty()) ids.add(p.trim());
        }
        return ids;
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue())) {
            return String.valueOf(((Number) o).longValue());
        }
        return String.valueOf(o);
    }

    static int intOf(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
