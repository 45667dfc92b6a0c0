package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area P4 (personal centre, VIP tab): member/personalcenter, message/reddot, distribution/index_new.
 * Answers from the server's state: the logged-in user (seed "users"), the order area's orders for the
 * red dots, and this area's own state "p4" (income records per user, seeded from "p4_vip_income") with the
 * income of the orders.
 */
public class MemberCenterApi implements ApiArea {

    @Override
    public void register(ApiServer s) {
        s.handle("member/personalcenter", this::personalCenter);
        s.handle("message/reddot", this::redDot);
        s.handle("distribution/index_new", this::vipTab);
    }

    /** The request's logged-in user (the server's user map), or null when logged out. */
    static Map<String, Object> userOf(ApiRequest req) {
        return req.user();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private Object personalCenter(ApiRequest req) {
        Map<String, Object> user = userOf(req);
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> info = new LinkedHashMap<>();
        if (user != null) {
            info.put("nick_name", str(user, "username"));
            info.put("avatar", str(user, "avatar"));
            info.put("user_level", levelText(user));
            info.put("card_no", cardNo(user));
            info.put("card_no_str", "邀请码：" + cardNo(user));
        }
        data.put("user_info", info);
        data.put("personalCenter", sections(req, "p4_personalcenter"));
        return Api.ok(data);
    }

    /** The user's invite code: the seed's card_no, else the uid. */
    static String cardNo(Map<String, Object> user) {
        return str(user, "card_no").isEmpty() ? str(user, "uid") : str(user, "card_no");
    }

    static String levelText(Map<String, Object> user) {
        String level = str(user, "user_level");
        if ("1".equals(level)) return "超级VIP";
        if ("2".equals(level)) return "VIP";
        return "普通会员";
    }

    /**
     * Counts the user's orders per state (OrderApi's orders: status 1 unpaid, 2 paid and waiting
     * for delivery, 3 shipped, 4 received and not commented) and after-sales in progress.
     */
    private Object redDot(ApiRequest req) {
        Map<String, Object> data = new LinkedHashMap<>();
        int[] counts = new int[5];
        int afterSales = 0;
        Map<String, Object> user = req.user();
        if (user != null) {
            for (Map<String, Object> order : OrderApi.orders(req.state())) {
                if (!req.uid().equals(str(order, "uid"))) continue;
                int status = CartApi.intOf(order.get("status"));
                if (status >= 1 && status <= 4) counts[status]++;
                if (order.get("aftersale") != null) afterSales++;
            }
        }
        data.put("nopay", String.valueOf(counts[1]));
        data.put("nodelivery", String.valueOf(counts[2]));
        data.put("transport", String.valueOf(counts[3]));
        data.put("comment", String.valueOf(counts[4]));
        data.put("aftersale", String.valueOf(afterSales));
        data.put("cartNum", user == null ? 0 : req.state().ask("cart.count", req.uid(), 0));
        return Api.ok(data);
    }

    /**
     * All income records: the earlier income of this area's state (seeded once from "p4_vip_income"), then
     * the income of OrderApi's orders, oldest first. A paid (2) or shipped (3) order's income is pending, a
     * received one's (4) credited; an unpaid or closed order earns none. The buyer's VIP inviter earns it as
     * commission (粉丝订单返佣), a VIP buyer as cashback (自购返现, kind "cashback"), dated the stand-in's day.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> incomeRecords(ServerState state) {
        Map<String, Object> area = state.area("p4");
        if (!area.containsKey("income")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : state.seedList("p4_vip_income")) list.add(new LinkedHashMap<>((Map<String, Object>) o));
            area.put("income", list);
        }
        List<Map<String, Object>> all = new ArrayList<>((List<Map<String, Object>>) area.get("income"));
        List<Map<String, Object>> orders = OrderApi.orders(state);
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = orders.get(i);
            int status = CartApi.intOf(o.get("status"));
            Map<String, Object> buyer = state.user(str(o, "uid"));
            double amount = orderIncome(state, o);
            if (status < 2 || buyer == null || amount <= 0) continue;
            for (Map<String, Object> earner : java.util.Arrays.asList(state.user(str(buyer, "inviter")), buyer)) {
                if (earner == null || !VipFansApi.isVip(earner)) continue;
                all.add(Api.map("uid", str(earner, "uid"), "from_uid", str(buyer, "uid"), "amount", money(amount),
                        "settled", status >= 4 ? "1" : "0", "date", str(state.seed(), "p4_today"), "remark", earner == buyer ? "自购返现" : "粉丝订单返佣",
                        "order_no", str(o, "order_no"), "kind", earner == buyer ? "cashback" : "commission"));
            }
        }
        return all;
    }

    /**
     * An order's income, the 预估收益 推广订单 shows: its goods' profit times the number bought, less the
     * number under a refund application (an exchange, type 6, gives no money back).
     */
    static double orderIncome(ServerState st, Map<String, Object> o) {
        double sum = 0;
        List<Object> lines = Api.asList(o.get("goods"));
        for (int k = 0; k < lines.size(); k++) {
            Map<String, Object> g = Api.asMap(lines.get(k));
            Map<String, Object> r = OrderApi.activeRefund(st, OrderApi.sgid(o, k));
            int num = CartApi.intOf(g.get("num")) - (r == null || "6".equals(str(r, "type")) ? 0 : CartApi.intOf(r.get("num")));
            sum += num * Api.dec(str(GoodsApi.goodsById(st, str(g, "goods_id")), "profit"));
        }
        return sum;
    }

    /** The request user's income records. */
    static List<Map<String, Object>> incomes(ApiRequest req) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> m : incomeRecords(req.state())) {
            if (req.uid().equals(str(m, "uid"))) mine.add(m);
        }
        return mine;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private Object vipTab(ApiRequest req) {
        req.requireUser();
        Map<String, Object> user = userOf(req);
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("avatar", str(user, "avatar"));
        info.put("nick_name", str(user, "username"));
        int level = 0;
        try {
            level = Integer.parseInt(str(user, "user_level"));
        } catch (NumberFormatException ignored) {
        }
        info.put("user_level", level);
        info.put("user_level_text", levelText(user));
        info.put("expire_time", str(user, "vip_expire_time").isEmpty() ? "" : "有效期至 " + str(user, "vip_expire_time"));
        info.put("is_expire", "1".equals(str(user, "vip_expired")) ? 1 : 0);
        info.put("redpoint", 0);
        data.put("user_info", info);

        double[] sums = incomeSums(req);
        double total = sums[0], settled = sums[1], pending = sums[2], today = sums[3];
        Map<String, Object> totalIncome = new LinkedHashMap<>();
        totalIncome.put("title", "累计收益(元)");
        totalIncome.put("content", money(total));
        totalIncome.put("link", "");
        totalIncome.put("reward_tip", "");
        data.put("total_income", totalIncome);
        List<Map<String, Object>> cells = new ArrayList<>();
        cells.add(cell("今日预估", money(today)));
        cells.add(cell("待结算", money(pending)));
        cells.add(cell("已结算", money(settled)));
        data.put("income_money", cells);
        data.put("menu_list", sections(req, "p4_vip_tab"));
        return Api.ok(data);
    }

    /** The user's income: {total, settled, pending, today's}. */
    static double[] incomeSums(ApiRequest req) {
        double[] sums = new double[4];
        String day = str(req.state().seed(), "p4_today");
        for (Map<String, Object> m : incomes(req)) {
            double amount = Double.parseDouble(str(m, "amount"));
            sums[0] += amount;
            sums["1".equals(str(m, "settled")) ? 1 : 2] += amount;
            if (day.equals(str(m, "date"))) sums[3] += amount;
        }
        return sums;
    }

    /**
     * The seed's sections of a screen, each entry given the user's own figures where its item names
     * one; a section left with no entries is not sent.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> sections(ApiRequest req, String key) {
        List<Object> out = new ArrayList<>();
        for (Object o : req.state().seedList(key)) {
            Map<String, Object> section = new LinkedHashMap<>((Map<String, Object>) o);
            List<Object> list = new ArrayList<>();
            for (Object e : Api.asList(section.get("list"))) {
                Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) e);
                if (req.user() == null || figures(req, entry)) list.add(entry);
            }
            section.put("list", list);
            if (!list.isEmpty()) out.add(section);
        }
        return out;
    }

    /** Fills the entry's figures from the user's wallet, favourites, income and fans; false when it has none to show. */
    private static boolean figures(ApiRequest req, Map<String, Object> entry) {
        ServerState st = req.state();
        String day = str(st.seed(), "p4_today");
        List<Map<String, Object>> fans = VipFansApi.fansOf(st, req.uid());
        List<Map<String, Object>> newFans = new ArrayList<>();
        int vipFans = 0;
        for (Map<String, Object> f : fans) {
            if (day.equals(str(f, "join_date"))) newFans.add(f);
            if (VipFansApi.isVip(f)) vipFans++;
        }
        String newCount = newFans.isEmpty() ? "" : String.valueOf(newFans.size());
        switch (str(entry, "item")) {
            case "balance":
                entry.put("content", money(OrderApi.walletBalance(st, req.uid())));
                break;
            case "favor_count":
                entry.put("content", String.valueOf(Api.asList(st.area("favorites").get(req.uid())).size()));
                break;
            case "total_income": // the credited income: its link opens 已到账明细 (status 2)
                entry.put("content", money(incomeSums(req)[1]));
                break;
            case "today_income":
                entry.put("content", money(incomeSums(req)[3]));
                break;
            case "fans_total":
                entry.put("content", String.valueOf(fans.size()));
                entry.put("sub_content", newCount.isEmpty() ? "" : "今日+" + newCount);
                entry.put("redpoint", newCount);
                break;
            case "fans_vip":
                entry.put("content", String.valueOf(vipFans));
                break;
            case "fans_new":
                entry.put("content", String.valueOf(newFans.size()));
                break;
            case "fans_recent":
                List<Object> avatars = new ArrayList<>();
                for (int i = fans.size() - 1; i >= 0 && avatars.size() < 3; i--) avatars.add(str(fans.get(i), "avatar"));
                entry.put("avatars", avatars);
                entry.put("content", "共" + fans.size() + "位粉丝");
                entry.put("redpoint", newCount.isEmpty() ? "" : "今日新增<font color='#E8534A'>" + newCount + "</font>人");
                break;
            case "income_news":
                List<Object> news = new ArrayList<>();
                List<Map<String, Object>> mine = incomes(req);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    Map<String, Object> from = st.user(str(mine.get(i), "from_uid"));
                    news.add(Api.map("title", str(mine.get(i), "date") + " " + (from == null ? "" : str(from, "username") + " ")
                            + str(mine.get(i), "remark") + " <font color='#E8534A'>+" + str(mine.get(i), "amount") + "</font>"));
                }
                entry.put("ret_list", news);
                return !news.isEmpty();
            default:
        }
        return true;
    }

    private static Map<String, Object> cell(String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("content", content);
        m.put("link", "");
        m.put("explain", "");
        m.put("name", "");
        return m;
    }
}
