package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area P4 (VIP, fans, inviter, feedback, profile): fans are the users whose "inviter" is the
 * logged-in user (seed users plus "p4_fans"); binding or looking up an inviter, opening VIP for a
 * fan, the VIP detail and notice, invite records, income detail pages from this area's income
 * records, and the personal centre's feedback and user name. All answers come from the server's
 * state; changes (inviter bound, fan opened, feedback sent, name set) stay in it.
 */
public class VipFansApi implements ApiArea {
    static final int PAGE_SIZE = 20;

    @Override
    public void register(ApiServer s) {
        // The extra fans of the seed are users like any other (they can log in).
        people(s.state());
        s.handle("fans/fans_list", this::fansList);
        s.handle("fans/fans_filter", this::fansFilter);
        s.handle("fans/open_vip", this::openVip);
        s.handle("fans/my_watch", this::myWatch);
        s.handle("fans/vip_watch", this::vipWatch);
        s.handle("distribution/get_inviter", this::getInviter);
        s.handle("distribution/myvipdetail", this::vipDetail);
        s.handle("message/notice_list", this::vipNotice);
        s.handle("vip/invite_list", this::inviteList);
        s.handle("income/details", this::incomeDetails);
        s.handle("member/usernameset", this::userNameSet);
        s.handle("member/feedbacktype", this::feedbackType);
        s.handle("member/feedback", this::feedback);
        s.handle("member/feedback_list", this::feedbackList);
        s.handle("member/feedback_detail", this::feedbackDetail);
        s.handle("goods/vip", this::vipGoods);
        s.handle("order/god_detail", this::fanOrderDetail);
    }

    /** A fan's order as its buyer sees it (order/detail) without the buyer's buttons, for the fan's inviter only. */
    private Object fanOrderDetail(ApiRequest req) {
        req.requireUser();
        String orderNo = req.param("order_no", "");
        for (Map<String, Object> o : OrderApi.orders(req.state())) {
            final Map<String, Object> buyer = req.state().user(str(o, "uid"));
            if (!orderNo.equals(str(o, "order_no")) || buyer == null || !req.uid().equals(str(buyer, "inviter"))) continue;
            Map<String, String> params = new LinkedHashMap<>(req.params());
            params.put("uid", str(buyer, "uid"));
            Map<String, Object> answer = Api.asMap(req.server().call(new ApiRequest(req.server(), "POST", "order/detail", params) {
                @Override
                public Map<String, Object> user() {
                    return buyer;
                }
            }));
            Map<String, Object> d = Api.asMap(answer.get("data")); // the inviter only looks: no pay, order or goods buttons
            d.put("operate", new ArrayList<>());
            Api.asMap(d.get("extra")).put("pay_way_list", new ArrayList<>());
            for (Object shop : Api.asList(d.get("shop_goods"))) {
                for (Object g : Api.asList(Api.asMap(shop).get("goods"))) Api.asMap(g).put("operate", new ArrayList<>());
            }
            return answer;
        }
        return Api.fail("2002", "订单不存在");
    }

    /** The goods whose purchase opens VIP: the seed goods listed in "p4_vip_goods". */
    private Object vipGoods(ApiRequest req) {
        Map<String, Object> user = req.user();
        List<Object> goods = new ArrayList<>();
        for (Object id : req.state().seedList("p4_vip_goods")) {
            Map<String, Object> g = GoodsApi.goodsById(req.state(), String.valueOf(id));
            if (g == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("si_id", str(g, "goods_id"));
            row.put("si_pic", str(g, "pic"));
            row.put("si_title", str(g, "title"));
            row.put("si_cprice", str(g, "sale_price"));
            goods.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_vip", user != null && isVip(user) ? "1" : "0");
        data.put("goods", goods);
        return Api.ok(data);
    }

    static String str(Map<String, Object> m, String key) {
        return MemberCenterApi.str(m, key);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    /** Every person known: the seed users and the extra fans of "p4_fans" (added once to the users). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> people(ServerState st) {
        Map<String, Object> area = st.area("p4");
        if (!area.containsKey("fans_added")) {
            for (Object o : st.seedList("p4_fans")) {
                Map<String, Object> fan = new LinkedHashMap<>((Map<String, Object>) o);
                if (st.user(str(fan, "uid")) == null) st.addUser(fan);
            }
            area.put("fans_added", true);
        }
        return st.users();
    }

    static List<Map<String, Object>> fansOf(ServerState st, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : people(st)) {
            if (uid.equals(str(u, "inviter"))) out.add(u);
        }
        return out;
    }

    /** The user's mobile as lists show it: 138****0004. */
    static String maskedMobile(Map<String, Object> u) {
        String mobile = str(u, "mobile");
        return mobile.length() >= 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static boolean isVip(Map<String, Object> u) {
        return CartApi.intOf(u.get("user_level")) > 0;
    }

    static double incomeFrom(ServerState st, String uid, String fanUid) {
        double sum = 0;
        for (Map<String, Object> m : MemberCenterApi.incomeRecords(st)) {
            if (uid.equals(str(m, "uid")) && fanUid.equals(str(m, "from_uid"))) sum += Double.parseDouble(str(m, "amount"));
        }
        return sum;
    }

    private static Map<String, Object> fanRow(ServerState st, String uid, Map<String, Object> f) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", str(f, "uid"));
        row.put("nickname", str(f, "username"));
        row.put("avatar", str(f, "avatar"));
        row.put("weixin_pic", str(f, "weixin_pic")); // the fan's WeChat card, once uploaded
        row.put("icon_list", f.getOrDefault("tags", new ArrayList<>()));
        row.put("is_vip", isVip(f) ? "1" : "0");
        row.put("fans_level", CartApi.intOf(f.get("user_level")));
        double income = incomeFrom(st, uid, str(f, "uid"));
        row.put("income", MemberCenterApi.money(income));
        row.put("money_text", "金额：¥" + MemberCenterApi.money(income));
        row.put("order_success", income > 0 ? "1" : "0");
        row.put("vip_time", str(f, "vip_time"));
        row.put("open_enable", isVip(f) ? "0" : "1");
        row.put("try_date", str(st.seed(), "p4_vip_try_days"));
        return row;
    }

    /** One page of a list: the rows and whether more follow. */
    static Map<String, Object> page(List<Map<String, Object>> rows, int page, String key, Map<String, Object> data) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        data.put(key, from < to ? new ArrayList<>(rows.subList(from, to)) : new ArrayList<>());
        data.put("has_more_page", to < rows.size() ? 1 : 0);
        return data;
    }

    /** type 1 or 7: VIP fans; 2: plain fans; 0 (or any other): all fans. */
    private Object fansList(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        ServerState st = req.state();
        String type = req.param("type", "0");
        List<Map<String, Object>> fans = fansOf(st, req.uid());
        List<Map<String, Object>> rows = new ArrayList<>();
        int vips = 0, today = 0;
        for (Map<String, Object> f : fans) {
            if (isVip(f)) vips++;
            if (str(st.seed(), "p4_today").equals(str(f, "join_date"))) today++;
            boolean vipTab = "1".equals(type) || "7".equals(type);
            if (vipTab ? isVip(f) : !"2".equals(type) || !isVip(f)) rows.add(fanRow(st, req.uid(), f));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", String.valueOf(fans.size()));
        data.put("today", String.valueOf(today));
        data.put("vip_total", vips);
        data.put("normal_total", fans.size() - vips);
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("share_title", str(user, "username") + "邀请你加入");
        share.put("share_content", "一起来买好水果");
        share.put("share_url", "https://m.fruitmall.example/invite?code=" + MemberCenterApi.cardNo(user));
        share.put("appid", isVip(user) ? "wx_fruitmall" : "");
        data.put("share_info", share);
        data.put("info", Api.map("invite_code", MemberCenterApi.cardNo(user)));
        return Api.ok(page(rows, req.intParam("page", 1), "fans_data", data));
    }

    /** Fans whose name or uid contains value, grouped as the fans tabs: each group after its head row (type 1). */
    private Object fansFilter(ApiRequest req) {
        req.requireUser();
        ServerState st = req.state();
        String value = req.param("value", "").trim();
        List<Map<String, Object>> vips = new ArrayList<>();
        List<Map<String, Object>> plain = new ArrayList<>();
        for (Map<String, Object> f : fansOf(st, req.uid())) {
            if (value.isEmpty() || str(f, "username").contains(value) || str(f, "uid").contains(value)) {
                Map<String, Object> row = fanRow(st, req.uid(), f);
                row.put("tel", maskedMobile(f));
                (isVip(f) ? vips : plain).add(row);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<Map<String, Object>> group : java.util.Arrays.asList(vips, plain)) {
            if (group.isEmpty()) continue;
            rows.add(Api.map("type", 1, "nickname", (group == vips ? "专属粉丝(" : "普通粉丝(") + group.size() + ")"));
            rows.addAll(group);
        }
        return Api.ok(page(rows, req.intParam("page", 1), "list", new LinkedHashMap<>()));
    }

    private Object openVip(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> fan = req.state().user(req.param("fans_uid", ""));
        if (fan == null || !req.uid().equals(str(fan, "inviter"))) return Api.fail("2101", "该用户不是你的粉丝");
        if (!isVip(user)) return Api.fail("2102", "开通VIP后才能为粉丝开通");
        if (isVip(fan)) return Api.fail("2103", "该粉丝已经是VIP");
        fan.put("user_level", 2);
        fan.put("is_try", 1); // opened by the inviter: a trial of p4_vip_try_days days
        fan.put("vip_time", MemberCenterApi.str(req.state().seed(), "p4_today"));
        return Api.ok(new LinkedHashMap<>(), "开通成功");
    }

    /** A user found by uid, mobile or invite code. */
    static Map<String, Object> findPerson(ServerState st, String key) {
        for (Map<String, Object> u : people(st)) {
            if (key.equals(str(u, "uid")) || key.equals(str(u, "mobile")) || key.equals(MemberCenterApi.cardNo(u))) return u;
        }
        return null;
    }

    static Map<String, Object> inviterInfo(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", MemberCenterApi.cardNo(u));
        m.put("vip_uid", str(u, "uid"));
        m.put("avatar", str(u, "avatar"));
        m.put("nick_name", str(u, "username"));
        return m;
    }

    private Object getInviter(ApiRequest req) {
        String pid = req.param("pid", "").trim();
        Map<String, Object> u = pid.isEmpty() ? null : findPerson(req.state(), pid);
        if (u == null || !isVip(u)) return Api.fail("2104", "没有找到该推荐人");
        if (req.user() != null && req.uid().equals(str(u, "uid"))) return Api.fail("2105", "不能填写自己");
        return Api.ok(inviterInfo(u));
    }

    /** The user's inviter, or the first VIP of the seed as the proposed default (is_default 1). */
    private Object myWatch(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> inviter = req.state().user(str(user, "inviter"));
        int isDefault = 0;
        if (inviter == null) {
            isDefault = 1;
            for (Map<String, Object> u : people(req.state())) {
                if (isVip(u) && !req.uid().equals(str(u, "uid"))) {
                    inviter = u;
                    break;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (inviter != null) {
            data.put("vip_uid", str(inviter, "uid"));
            data.put("avatar", str(inviter, "avatar"));
            data.put("nick_name", str(inviter, "username"));
        }
        data.put("is_default", isDefault);
        return Api.ok(data);
    }

    /** Binds the inviter; a new user binding for the first time gets the new-user coupon. */
    private Object vipWatch(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> inviter = req.state().user(req.param("vip_uid", ""));
        if (inviter == null) return Api.fail("2104", "没有找到该推荐人");
        boolean first = str(user, "inviter").isEmpty();
        user.put("inviter", str(inviter, "uid"));
        user.put("has_vip_watch", 1);
        if (first) user.put("join_date", str(req.state().seed(), "p4_today"));
        boolean coupon = first && CartApi.intOf(user.get("is_new_user")) == 1;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("coupon_money", coupon ? "10" : "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("has_coupon", coupon ? 1 : 0);
        data.put("coupon_info", info);
        return Api.ok(data, "绑定成功");
    }

    private Object vipDetail(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_level", CartApi.intOf(user.get("user_level")));
        info.put("nick_name", str(user, "username"));
        info.put("user_level_text", MemberCenterApi.levelText(user));
        info.put("user_expire_text", isVip(user) ? ("1".equals(str(user, "vip_expired")) ? "会员已过期" : "会员有效") : "开通VIP享更多权益");
        info.put("operate_btn_text", isVip(user) ? "" : "开通VIP");
        info.put("operate_btn_link", isVip(user) ? "" : "dravoza://jump?type=32");
        List<Object> rights = new ArrayList<>();
        for (Object o : req.state().seedList("p4_vip_rights")) {
            Map<String, Object> r = new LinkedHashMap<>(asMap(o));
            r.put("open", isVip(user) ? 1 : 0);
            rights.add(r);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_info", info);
        data.put("user_rights", rights);
        data.put("user_qrcodes", new ArrayList<>());
        return Api.ok(data);
    }

    /** The "VIP opened" notice: for VIP users only, with their level and fans count. */
    private Object vipNotice(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        if (isVip(user)) {
            Map<String, Object> open = new LinkedHashMap<>();
            open.put("title", "恭喜成为" + MemberCenterApi.levelText(user));
            open.put("content", "你已有" + fansOf(req.state(), req.uid()).size() + "位粉丝，邀请好友一起赚");
            open.put("ext_list", new ArrayList<>());
            Map<String, Object> btn = new LinkedHashMap<>();
            btn.put("text", "去看看");
            btn.put("jump_url", "dravoza://jump?type=34");
            open.put("btn", btn);
            data.put("open_vip", open);
        }
        return Api.ok(data);
    }

    /** Invited users (fans) by type: 0 all, 1 VIP, 2 trial VIP, 3 expired VIP. */
    private Object inviteList(ApiRequest req) {
        req.requireUser();
        ServerState st = req.state();
        int type = req.intParam("type", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : fansOf(st, req.uid())) {
            int vipType = !isVip(f) ? 0 : "1".equals(str(f, "vip_expired")) ? 3 : CartApi.intOf(f.get("is_try")) == 1 ? 2 : 1;
            if (vipType == 0 || (type != 0 && type != vipType)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("nickname", str(f, "username"));
            row.put("tel", maskedMobile(f));
            row.put("vip_time", str(f, "vip_time"));
            row.put("money", MemberCenterApi.money(incomeFrom(st, req.uid(), str(f, "uid"))));
            row.put("vip_type", vipType);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", rows.size());
        data.put("banner_list", new ArrayList<>());
        return Api.ok(page(rows, req.intParam("page", 1), "list", data));
    }

    /**
     * Income rows: status 1 pending, 2 credited (any other: all); the credited rows by the tab's type (the
     * totals over all): 0 share orders (a fan's order), 1 own orders (kind "cashback"), 2 other income (no fan).
     */
    private Object incomeDetails(ApiRequest req) {
        req.requireUser();
        ServerState st = req.state();
        String status = req.param("status", "");
        String day = str(st.seed(), "p4_today");
        double total = 0, today = 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : MemberCenterApi.incomes(req)) {
            boolean settled = "1".equals(str(m, "settled"));
            if ("1".equals(status) && settled || "2".equals(status) && !settled) continue;
            double amount = Double.parseDouble(str(m, "amount"));
            total += amount;
            if (day.equals(str(m, "date"))) today += amount;
            String kind = "cashback".equals(str(m, "kind")) ? "1" : str(m, "from_uid").isEmpty() ? "2" : "0";
            if ("2".equals(status) && !kind.equals(req.param("type", "0"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("in_money", MemberCenterApi.money(amount));
            row.put("in_remark", str(m, "remark"));
            row.put("in_order_no", str(m, "order_no"));
            row.put("in_image", "");
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_money", MemberCenterApi.money(total));
        data.put("today_money", MemberCenterApi.money(today));
        return Api.ok(page(rows, req.intParam("page", 1), "detail_list", data));
    }

    private Object userNameSet(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String name = req.param("username", "").trim();
        if (name.isEmpty()) return Api.fail("2106", "昵称不能为空");
        user.put("username", name);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", name);
        data.put("sign", req.sign());
        return Api.ok(data, "修改成功");
    }

    /** The feedback form: the question groups of the seed's "p4_feedback_types", example pictures of "p4_feedback_examples". */
    private Object feedbackType(ApiRequest req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", req.state().seedList("p4_feedback_types"));
        data.put("example_pic", req.state().seedList("p4_feedback_examples"));
        data.put("standard_jump_url", "");
        return Api.ok(data);
    }

    /** The name of a question type (seed "p4_feedback_types"), by its id. */
    @SuppressWarnings("unchecked")
    static String feedbackTypeName(ServerState st, String id) {
        for (Object info : st.seedList("p4_feedback_types")) {
            for (Object t : (List<Object>) ((Map<String, Object>) info).get("list")) {
                if (id.equals(str((Map<String, Object>) t, "id"))) return str((Map<String, Object>) t, "name");
            }
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> feedbacks(ServerState st) {
        Map<String, Object> area = st.area("p4");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get("feedbacks");
        if (l == null) {
            l = new ArrayList<>();
            area.put("feedbacks", l);
        }
        return l;
    }

    private Object feedback(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String msg = req.param("msg", "").trim();
        if (msg.isEmpty()) return Api.fail("2107", "请填写反馈内容");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", String.valueOf(req.state().nextId("p4_feedback", 1)));
        f.put("uid", req.uid());
        f.put("name", str(user, "username"));
        f.put("avatar", str(user, "avatar"));
        f.put("type", req.param("type", ""));
        f.put("type1", req.param("type1", ""));
        f.put("type2", req.param("type2", ""));
        f.put("msg", msg);
        f.put("order_no", req.param("order_no", ""));
        List<String> pics = new ArrayList<>();
        for (String p : req.param("pics", "").split(",")) if (!p.trim().isEmpty()) pics.add(p.trim());
        f.put("pics", pics);
        f.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        feedbacks(req.state()).add(0, f);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", f.get("id"));
        return Api.ok(data, "提交成功");
    }

    private Object feedbackList(ApiRequest req) {
        req.requireUser();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : feedbacks(req.state())) {
            if (!req.uid().equals(str(f, "uid"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", f.get("id"));
            row.put("type2", feedbackTypeName(req.state(), str(f, "type2")));
            row.put("f_content", f.get("msg"));
            row.put("f_time", f.get("time"));
            row.put("r_content", "");
            row.put("r_time", "");
            row.put("r_service", "");
            rows.add(row);
        }
        return Api.ok(page(rows, req.intParam("p", 1), "list", new LinkedHashMap<>()));
    }

    private Object feedbackDetail(ApiRequest req) {
        req.requireUser();
        for (Map<String, Object> f : feedbacks(req.state())) {
            if (req.uid().equals(str(f, "uid")) && str(f, "id").equals(req.param("id", ""))) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", f.get("name"));
                info.put("avatar", f.get("avatar"));
                info.put("f_content", f.get("msg"));
                info.put("f_time", f.get("time"));
                info.put("o_no", f.get("order_no"));
                List<String> img = new ArrayList<>(); // the upload names sent, as the addresses they are served at
                for (Object p : (List<?>) f.get("pics")) img.add(req.server().baseUrl() + p);
                info.put("img", img);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("f_info", info);
                data.put("r_list", new ArrayList<>());
                return Api.ok(data);
            }
        }
        return Api.fail("2002", "反馈不存在");
    }
}
