package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for "my coupons": mycoupon/lists (type 1 or 4 unused: usable, locked or not yet effective; 2 or 5 used
 * in an order or taken by friends; 3 or 6 expired), answered from areas "coupon_received" / "coupon_used" /
 * "coupon_shares" and the "cart.coupons" and "cart.held_coupons" seed.
 */
public class CouponApi implements ApiArea {

    @Override
    public void register(ApiServer s) {
        s.handle("mycoupon/lists", this::myCoupons);
        s.handle("mycoupon/sharecheck", this::shareCheck);
        s.handle("mycoupon/share_list", this::shareList);
        s.handle("sharecoupon/detail", this::shareDetail);
        s.handle("coupon/fans_coupon_info", this::fansCouponInfo);
    }

    private Object myCoupons(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            int type = req.intParam("type", 1);
            if (type >= 4) type -= 3; // the coupon screen's tabs send 4 unused, 5 used, 6 expired
            int page = Math.max(1, req.intParam("page", 1));
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> c : held(st, req.uid())) {
                int status = status(st, req.uid(), c);
                if (type != (status == 3 || status == 5 || status == 12 ? 2 : status == 10 ? 3 : 1)) continue;
                // the seed's type: 2 a coupon shared in parts (1..max_num of its shareinfo), 1 shared whole
                all.add(Api.map("coupon_code", c.get("c_id"), "type", c.get("type"), "status", status,
                        "name", c.get("c_name"), "money", c.get("amount"), "min", c.get("threshold_tips"),
                        "expire", c.get("effect_time"), "goods_range_desc", c.get("goods_range_desc"),
                        "wait_desc", status == 14 ? CartApi.str(c.get("effect_time")).split("-")[0] + "起可用" : "",
                        "shareinfo", status == 2 ? shareInfo(c) : new LinkedHashMap<String, Object>()));
            }
            List<Object> pageList = new ArrayList<>();
            for (int i = (page - 1) * 20; i < all.size() && i < page * 20; i++) pageList.add(all.get(i));
            int unused = OrderApi.receivedCoupons(st, req.uid()).isEmpty() ? 0 : 1;
            return Api.ok(Api.map("has_more_page", all.size() > page * 20 ? 1 : 0, "effect_red_point", unused,
                    "not_effect_red_point", 0, "couponList", pageList), all.isEmpty() ? "暂无优惠券" : "");
        }
    }

    /** The user's coupons: the seed's coupons received, used or shared, then those of "held_coupons" given to the user before. */
    static List<Map<String, Object>> held(ServerState st, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : CartApi.seedList(st, "coupons")) {
            String code = CartApi.str(c.get("c_id"));
            boolean shared = shares(st, uid).stream().anyMatch(x -> code.equals(x.get("coupon_code")));
            if (shared || OrderApi.receivedCoupons(st, uid).contains(code) || OrderApi.usedCoupons(st, uid).contains(code)) out.add(c);
        }
        for (Map<String, Object> c : CartApi.seedList(st, "held_coupons")) if (uid.equals(CartApi.str(c.get("uid")))) out.add(c);
        return out;
    }

    /**
     * A coupon's status from its use, its share and its dates (effect_time "start-end" against the day "p4_today"):
     * 3 used in an order, 5 shared whole or 12 all parts taken by friends, 10 expired, 14 not yet effective,
     * 4 locked while friends have taken only some of its parts, else 2 usable.
     */
    static int status(ServerState st, String uid, Map<String, Object> c) {
        String code = CartApi.str(c.get("c_id"));
        if (OrderApi.usedCoupons(st, uid).contains(code)) return 3;
        int taken = 0;
        for (Map<String, Object> sh : shares(st, uid)) {
            if (!code.equals(sh.get("coupon_code"))) continue;
            taken = ((List<?>) sh.get("received")).size();
            if (taken >= CartApi.intOf(sh.get("num"))) return CartApi.intOf(sh.get("num")) > 1 ? 12 : 5;
        }
        String[] days = CartApi.str(c.get("effect_time")).split("-");
        String today = CartApi.str(st.seed().get("p4_today")).replace('-', '.');
        if (today.compareTo(days[days.length - 1]) > 0) return 10;
        if (today.compareTo(days[0]) < 0) return 14;
        return taken > 0 ? 4 : 2;
    }

    /** What a received coupon is shared with (one share link; a type 2 coupon in up to 5 parts, another whole). */
    static Map<String, Object> shareInfo(Map<String, Object> c) {
        boolean parts = CartApi.intOf(c.get("type")) == 2;
        return Api.map("title", "送你一张" + c.get("c_name"), "content", c.get("threshold_tips") + "，" + c.get("goods_range_desc"),
                "url", "https://m.fruitmall.example/coupon/share?code=" + c.get("c_id"), "img", "", "max_num", parts ? 5 : 1, "default_num", 1,
                "share_btn_desc", "分享给好友", "share_tips", "好友领取后券从你的账户扣除", "coupon_num_desc", parts ? "最多分成5份" : "");
    }

    static Map<String, Object> seedCoupon(ServerState st, String code) {
        for (Map<String, Object> c : CartApi.seedList(st, "coupons")) if (code.equals(CartApi.str(c.get("c_id")))) return c;
        return null;
    }

    /** The user's coupon of this code among those 我的现金券 lists (held): received from the seed or held before. */
    static Map<String, Object> own(ServerState st, String uid, String code) {
        for (Map<String, Object> c : held(st, uid)) if (code.equals(CartApi.str(c.get("c_id")))) return c;
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> shares(ServerState st, String uid) {
        Map<String, Object> area = st.area("coupon_shares");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            area.put(uid, l);
        }
        return l;
    }

    /** mycoupon/sharecheck: a coupon of the user's (received or held), unused, may be shared in 1..5 parts; the share is recorded. */
    private Object shareCheck(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String code = req.param("coupon_code", "");
            Map<String, Object> c = own(st, req.uid(), code);
            if (c == null || status(st, req.uid(), c) == 3) return Api.fail("2002", "该券不能分享");
            int num = req.intParam("num", 1);
            if (num < 1 || num > 5) return Api.fail("2003", "分享份数需在1到5份之间");
            List<Map<String, Object>> mine = shares(st, req.uid());
            mine.removeIf(x -> code.equals(x.get("coupon_code")));
            mine.add(0, Api.map("coupon_code", code, "num", num, "is_back", req.intParam("is_back", 0), "received", new ArrayList<>(),
                    "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
            return Api.ok(Api.map("coupon_code", code, "num", num), "可以分享");
        }
    }

    /** mycoupon/share_list: the user's shared coupons (type 0 all, 1 still shared, 2 received by friends). */
    @SuppressWarnings("unchecked")
    private Object shareList(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            int type = req.intParam("type", 0);
            int page = Math.max(1, req.intParam("page", 1));
            List<Object> all = new ArrayList<>();
            double total = 0;
            for (Map<String, Object> sh : shares(st, req.uid())) {
                Map<String, Object> c = own(st, req.uid(), CartApi.str(sh.get("coupon_code")));
                if (c == null) continue;
                List<Object> got = (List<Object>) sh.get("received");
                int status = got.isEmpty() ? 1 : 2;
                total += CartApi.dbl(c.get("amount"));
                if (type != 0 && type != status) continue;
                all.add(Api.map("type", c.get("type"), "coupon_code", c.get("c_id"), "status", status,
                        "status_desc", status == 1 ? "分享中" : "已被领取", "name", c.get("c_name"), "expire", c.get("effect_time"),
                        "money", c.get("amount"), "share_type", "分成" + sh.get("num") + "份", "shareinfo", shareInfo(c),
                        "receiveinfo", got.isEmpty() ? Api.map("avatar", "", "name", "")
                                : Api.map("avatar", Api.asMap(got.get(0)).get("avatar"), "name", Api.asMap(got.get(0)).get("nick_name"))));
            }
            List<Object> pageList = new ArrayList<>();
            for (int i = (page - 1) * 20; i < all.size() && i < page * 20; i++) pageList.add(all.get(i));
            return Api.ok(Api.map("has_more_page", all.size() > page * 20 ? 1 : 0, "share_total_num", shares(st, req.uid()).size(),
                    "share_total_amount", CartApi.money(total), "couponList", pageList), all.isEmpty() ? "暂无分享记录" : "");
        }
    }

    /** sharecoupon/detail: the friends who took parts of a shared coupon. */
    @SuppressWarnings("unchecked")
    private Object shareDetail(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String code = req.param("coupon_code", "");
            for (Map<String, Object> sh : shares(st, req.uid())) {
                if (!code.equals(sh.get("coupon_code"))) continue;
                List<Object> got = (List<Object>) sh.get("received");
                return Api.ok(Api.map("couponNumString", "共" + sh.get("num") + "份，已领取" + got.size() + "份",
                        "couponSumString", "\u00a5" + CartApi.str(Api.asMap(own(st, req.uid(), code)).get("amount")), "list", got),
                        got.isEmpty() ? "还没有好友领取" : "");
            }
            return Api.fail("2002", "没有这张券的分享记录");
        }
    }

    /**
     * coupon/fans_coupon_info: once a user with an inviter asks, the coupons not yet received are
     * given to them (shown once, with the inviter's name).
     */
    private Object fansCouponInfo(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> inviter = st.user(CartApi.str(user.get("inviter")));
            List<Object> coupons = new ArrayList<>();
            if (inviter != null && !st.area("fans_coupon").containsKey(req.uid())) {
                st.area("fans_coupon").put(req.uid(), true);
                List<Object> mine = OrderApi.receivedCoupons(st, req.uid());
                for (Map<String, Object> c : CartApi.seedList(st, "coupons")) {
                    String id = CartApi.str(c.get("c_id"));
                    if (mine.contains(id) || OrderApi.usedCoupons(st, req.uid()).contains(id)) continue;
                    mine.add(id);
                    coupons.add(Api.map("money", c.get("amount"), "min", c.get("threshold_tips"), "name", c.get("c_name"),
                            "expire", c.get("effect_time"), "goods_range_desc", c.get("goods_range_desc"), "status", 2));
                }
            }
            return Api.ok(Api.map("avatar", inviter == null ? "" : inviter.get("avatar"),
                    "name", inviter == null ? "" : inviter.get("username"),
                    "tips", coupons.isEmpty() ? "" : "好友送你" + coupons.size() + "张优惠券，已放入你的账户",
                    "button", Api.map("text", "去看看", "url", "dravoza://jump?type=18"), "coupon_info", coupons));
        }
    }
}
