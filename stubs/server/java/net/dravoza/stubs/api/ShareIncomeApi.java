package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Area P4 (sharing, income, tutors, member service): the share code of a goods share (the user's
 * invite code in the links), the member QR code link, income lists built from this area's income
 * records (grouped by day), share orders of the user's fans from OrderApi's orders, the user's
 * tutors (the inviter chain and the official tutor), and the member service card.
 */
public class ShareIncomeApi implements ApiArea {

    @Override
    public void register(ApiServer s) {
        s.handle("goods/getsharecode", this::shareCode);
        s.handle("member/qrcode", this::qrCode);
        s.handle("income/money_list", req -> moneyList(req, false));
        s.handle("income/account_list", req -> moneyList(req, true));
        s.handle("income/income_order", req -> incomeOrders(req, false));
        s.handle("income/self_order", req -> incomeOrders(req, true));
        s.handle("fans/tutor_list", this::tutorList);
        s.handle("fans/tutor_detail", this::tutorDetail);
        s.handle("member/service", this::service);
        s.handle("fans/contribute", this::fanContribute);
        s.handle("fans/recommend_list", this::fansIncrease);
        s.handle("distribution/teacher", this::teachers);
        s.handle("distribution/add_wx", this::officialWx);
        s.handle("distribution/add_wx_task", this::officialWxTask);
        s.handle("qrcode.png", this::qrPicture);
    }

    /** The address of a QR code picture of text, served by this stand-in. */
    static String qrUrl(ApiRequest req, String text) throws java.io.UnsupportedEncodingException {
        return req.server().baseUrl() + "qrcode.png?text=" + java.net.URLEncoder.encode(text, "UTF-8");
    }

    /** A QR code picture (PNG) of the request's text. */
    private Object qrPicture(ApiRequest req) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(req.param("text", ""), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new Api.Raw(200, "image/png", out.toByteArray());
    }

    /** One fan's card and the income the user earned from that fan. */
    /**
     * The app sends the fan's uid as "uid" (its own key wins over the common one), so the
     * requesting user is the one whose session the sign is.
     */
    private Object fanContribute(ApiRequest req) {
        ServerState st = req.state();
        Map<String, Object> user = null;
        for (Map<String, Object> u : st.users()) {
            if (!req.param("sign", "").isEmpty() && req.param("sign", "").equals(str(u, "sign"))) user = u;
        }
        if (user == null) return Api.fail(Api.NOT_LOGGED_IN, "用户未登录");
        Map<String, Object> fan = st.user(req.param("uid", ""));
        if (fan == null || !str(user, "uid").equals(str(fan, "inviter"))) return Api.fail("2101", "该用户不是你的粉丝");
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> m : MemberCenterApi.incomeRecords(st)) {
            if (!str(user, "uid").equals(str(m, "uid")) || !str(fan, "uid").equals(str(m, "from_uid"))) continue;
            double amount = Double.parseDouble(str(m, "amount"));
            total += amount;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", str(m, "remark"));
            row.put("money_txt", "¥" + MemberCenterApi.money(amount));
            row.put("time", str(m, "date"));
            row.put("pic", "");
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", str(fan, "avatar"));
        data.put("nick_name", str(fan, "username"));
        data.put("mobile", str(fan, "mobile"));
        data.put("inviter", str(fan, "inviter"));
        data.put("total_profit", MemberCenterApi.money(total));
        data.put("fans_level", CartApi.intOf(fan.get("user_level")));
        data.put("icon_list", fan.getOrDefault("tags", new ArrayList<>()));
        fanBuying(st, str(fan, "uid"), data);
        return Api.ok(VipFansApi.page(rows, req.intParam("page", 1), "list", data));
    }

    /**
     * The fan's paid orders (status 2 and on): their count and goods money, the category the fan
     * bought most of, and the best seller of the seed in it (of all goods when none) not yet bought.
     */
    private static void fanBuying(ServerState st, String fanUid, Map<String, Object> data) {
        int count = 0;
        double money = 0;
        Map<String, Integer> byCate = new LinkedHashMap<>();
        java.util.Set<String> bought = new java.util.HashSet<>();
        for (Map<String, Object> o : OrderApi.orders(st)) {
            if (!fanUid.equals(str(o, "uid")) || CartApi.intOf(o.get("status")) < 2) continue;
            count++;
            for (Object g : Api.asList(o.get("goods"))) {
                Map<String, Object> line = Api.asMap(g);
                int num = CartApi.intOf(line.get("num"));
                money += num * Api.dec(str(line, "cprice"));
                bought.add(str(line, "goods_id"));
                Map<String, Object> goods = GoodsApi.goodsById(st, str(line, "goods_id"));
                if (goods != null) byCate.merge(str(goods, "cate_id"), num, Integer::sum);
            }
        }
        String cate = null;
        for (Map.Entry<String, Integer> e : byCate.entrySet()) if (cate == null || e.getValue() > byCate.get(cate)) cate = e.getKey();
        Map<String, Object> suggest = null;
        for (Map<String, Object> g : GoodsApi.goods(st)) {
            if (bought.contains(str(g, "goods_id")) || cate != null && !cate.equals(str(g, "cate_id"))) continue;
            if (suggest == null || Api.num(g.get("sales")) > Api.num(suggest.get("sales"))) suggest = g;
        }
        data.put("buy_count", String.valueOf(count));
        data.put("buy_money", MemberCenterApi.money(money));
        data.put("favorite_cate", cate == null ? "" : GoodsApi.categoryNames(st).getOrDefault(cate, ""));
        data.put("suggest", suggest == null ? "" : str(suggest, "title"));
    }

    /** New fans grouped by the day they became VIP (fans without a day go under "更早"). */
    private Object fansIncrease(ApiRequest req) {
        req.requireUser();
        Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> f : VipFansApi.fansOf(req.state(), req.uid())) {
            String day = str(f, "vip_time").isEmpty() ? "更早" : str(f, "vip_time");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("pic", str(f, "avatar"));
            item.put("text", str(f, "username"));
            byDay.computeIfAbsent(day, k -> new ArrayList<>()).add(item);
        }
        List<Object> list = new ArrayList<>();
        boolean first = true;
        for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("date", e.getKey());
            group.put("total", e.getValue().size());
            group.put("is_expand", first ? 1 : 0);
            group.put("items", e.getValue());
            list.add(group);
            first = false;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return Api.ok(data);
    }

    /** The teachers' cards of the seed's "p4_teachers". */
    private Object teachers(ApiRequest req) throws Exception {
        req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "VIP导师");
        data.put("header_title", "专属导师");
        data.put("header_tips", "添加导师微信，学习分享技巧");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object t : req.state().seedList("p4_teachers")) {
            Map<String, Object> row = new LinkedHashMap<>(Api.asMap(t));
            row.put("pic", qrUrl(req, str(row, "pic"))); // the teacher's WeChat card, as a QR code picture served here
            list.add(row);
        }
        data.put("list", list);
        return Api.ok(data);
    }

    private Object officialWx(ApiRequest req) throws Exception {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "添加官方微信");
        boolean done = CartApi.intOf(user.get("add_wx_task")) == 1;
        data.put("header_tips", done ? "已完成添加官方微信任务" : "保存二维码，微信扫码添加");
        data.put("pic", qrUrl(req, "https://m.fruitmall.example/official_wx"));
        data.put("pic_tips", "长按识别二维码");
        data.put("btn_tips", "保存二维码");
        return Api.ok(data);
    }

    private Object officialWxTask(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        user.put("add_wx_task", 1);
        return Api.ok(new LinkedHashMap<>(), "任务已完成");
    }

    static String str(Map<String, Object> m, String key) {
        return MemberCenterApi.str(m, key);
    }

    private Object shareCode(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String code = MemberCenterApi.cardNo(user);
        String gid = req.param("gid", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invite_code", code);
        // the mini program token of this user's shares, made once and kept in area "share_tokens"
        data.put("access_token", req.state().area("share_tokens").computeIfAbsent(req.uid(),
                k -> "at" + k + "x" + req.state().nextId("share_token", 1)));
        data.put("share_url", "pages/goods/detail?gid=" + gid + "&code=" + code);
        data.put("share_h5_url", "https://m.fruitmall.example/goods/detail?gid=" + gid + "&code=" + code);
        Map<String, Object> goods = GoodsApi.goodsById(req.state(), gid);
        data.put("share_price", str(goods, "sale_price"));
        data.put("share_price_desc", goods == null ? "" : "分享价");
        List<Object> coupons = new ArrayList<>(); // the user's coupons usable in 我的现金券, each with its threshold
        double price = Api.dec(str(goods, "sale_price"));
        for (Map<String, Object> c : goods == null ? new ArrayList<Map<String, Object>>() : CouponApi.held(req.state(), req.uid())) {
            if (CouponApi.status(req.state(), req.uid(), c) != 2) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("coupon_code", str(c, "c_id"));
            row.put("name", str(c, "c_name"));
            row.put("money", str(c, "amount"));
            row.put("min", str(c, "threshold_tips"));
            row.put("expire", str(c, "effect_time"));
            row.put("dis_price", MemberCenterApi.money(Api.dec(c.get("min")) > price ? price : price - Api.dec(c.get("amount"))));
            row.put("share_url", data.get("share_url") + "&coupon=" + str(c, "c_id"));
            row.put("share_h5_url", data.get("share_h5_url") + "&coupon=" + str(c, "c_id"));
            coupons.add(row);
        }
        data.put("coupons", coupons);
        Map<String, Object> smart = new LinkedHashMap<>();
        smart.put("content", str(user, "username") + "推荐：" + (goods == null ? "一件好物" : str(goods, "title")));
        List<Object> imgs = new ArrayList<>();
        Object pics = goods == null ? null : goods.get("images");
        if (pics instanceof List) {
            for (Object pic : (List<?>) pics) {
                Map<String, Object> img = new LinkedHashMap<>();
                img.put("path", String.valueOf(pic));
                img.put("desc", "");
                img.put("status", imgs.isEmpty() ? 1 : 0);
                imgs.add(img);
            }
        }
        smart.put("imgs", imgs);
        data.put("smart_info", smart);
        return Api.ok(data);
    }

    private Object qrCode(ApiRequest req) throws Exception {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qrcode", qrUrl(req, "https://m.fruitmall.example/qrcode?code=" + MemberCenterApi.cardNo(user)));
        return Api.ok(data);
    }

    /**
     * The user's income rows, newest day first; with byDay (income/account_list) each day is led by a
     * header row (view_type 2). Type 0 lists pending income, 2 cashback (records of kind "cashback"),
     * 1 commission (the records of a fan's order); with byDay type 1 (其他收益) lists the income not from
     * orders (no fan, as income/details' other income); anything else (none sent) all.
     */
    private Object moneyList(ApiRequest req, boolean byDay) {
        req.requireUser();
        String type = req.param("type", "");
        List<Map<String, Object>> records = new ArrayList<>(MemberCenterApi.incomes(req));
        records.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        double total = 0, today = 0, week = 0, month = 0;
        String day = str(req.state().seed(), "p4_today");
        List<Map<String, Object>> rows = new ArrayList<>();
        String lastDay = null;
        for (Map<String, Object> m : records) {
            boolean settled = "1".equals(str(m, "settled"));
            boolean cashback = "cashback".equals(str(m, "kind"));
            boolean other = !cashback && str(m, "from_uid").isEmpty();
            if ("0".equals(type) && settled || "1".equals(type) && (byDay ? !other : cashback || other) || "2".equals(type) && !cashback) continue;
            double amount = Double.parseDouble(str(m, "amount"));
            total += amount;
            if (day.equals(str(m, "date"))) today += amount;
            long ago = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(str(m, "date")), java.time.LocalDate.parse(day));
            if (ago < 7) week += amount;
            if (ago < 30) month += amount;
            if (byDay && !str(m, "date").equals(lastDay)) {
                Map<String, Object> head = new LinkedHashMap<>();
                head.put("view_type", 2);
                head.put("tab_title", str(m, "date"));
                rows.add(head);
            }
            lastDay = str(m, "date");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("view_type", 1);
            row.put("tab_title", lastDay);
            row.put("money", MemberCenterApi.money(amount));
            row.put("remark", str(m, "remark"));
            row.put("account_text", settled ? "已到账" : "待到账");
            row.put("income_type", 1);
            row.put("order_no", str(m, "order_no"));
            row.put("buy_uid", str(m, "from_uid"));
            row.put("add_time", str(m, "date"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("title", "下单时间 " + str(m, "date"));
            info.put("haspop", 0);
            info.put("status_map", new ArrayList<>());
            row.put("income_info", info);
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total_money", MemberCenterApi.money(total));
        info.put("today_money", MemberCenterApi.money(today));
        info.put("week_money", MemberCenterApi.money(week));
        info.put("month_money", MemberCenterApi.money(month));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        data.put("tab_title", lastDay == null ? "" : lastDay);
        return Api.ok(VipFansApi.page(rows, req.intParam("page", 1), "list", data));
    }

    /**
     * Orders of the user's fans (OrderApi's orders) by status tab, or with self the user's own paid
     * orders; keyword filters by order number.
     */
    @SuppressWarnings("unchecked")
    private Object incomeOrders(ApiRequest req, boolean self) {
        Map<String, Object> user = req.requireUser();
        ServerState st = req.state();
        String keyword = req.param("keyword", "").trim();
        int type = req.intParam("type", 0);
        List<Map<String, Object>> fans = self ? java.util.Collections.singletonList(user) : VipFansApi.fansOf(st, req.uid());
        int[] counts = new int[3];
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : OrderApi.orders(st)) {
            Map<String, Object> buyer = null;
            for (Map<String, Object> f : fans) if (str(f, "uid").equals(str(o, "uid"))) buyer = f;
            if (buyer == null) continue;
            int status = CartApi.intOf(o.get("status"));
            int tab = status == 2 ? 1 : status >= 3 ? 2 : 0; // 待发货: paid; 已发货: shipped and on
            counts[0]++;
            if (tab > 0) counts[tab]++;
            if (self ? status < 2 : type != 0 && type != tab) continue;
            if (!keyword.isEmpty() && !str(o, "order_no").contains(keyword)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("view_type", 1);
            row.put("order_no", str(o, "order_no"));
            row.put("order_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(((Number) o.getOrDefault("created", 0L)).longValue())));
            row.put("order_status", OrderApi.STATUS_MSG[Math.max(0, Math.min(4, status))]);
            row.put("jump_url", GoodsApi.jump(self ? "9" : "40", "order_no", str(o, "order_no")));
            row.put("username", str(buyer, "username"));
            row.put("buyer", str(buyer, "uid"));
            row.put("is_self", self ? 1 : 0);
            List<Map<String, Object>> goods = new ArrayList<>();
            int num = 0;
            Object list = o.get("goods");
            if (list instanceof List) {
                for (Object g : (List<Object>) list) {
                    Map<String, Object> gm = VipFansApi.asMap(g);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("sgid", str(gm, "goods_id"));
                    item.put("title", str(gm, "title"));
                    item.put("image", str(gm, "images"));
                    String[] sku = str(gm, "sku_desc").split(" ", 2); // as the order lists show it
                    item.put("av_zvalue", sku[0]);
                    item.put("av_fvalue", sku.length > 1 ? sku[1] : "");
                    item.put("goods_price", str(gm, "cprice"));
                    item.put("num", str(gm, "num"));
                    num += CartApi.intOf(gm.get("num"));
                    goods.add(item);
                }
            }
            row.put("order_profit", "预估收益¥" + MemberCenterApi.money(MemberCenterApi.orderIncome(st, o)));
            row.put("order_num", "共" + num + "件商品");
            row.put("order_goods", goods);
            rows.add(row);
        }
        List<Map<String, Object>> summary = new ArrayList<>();
        for (int c : counts) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("order_num", String.valueOf(c));
            summary.add(s);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("reward_redpoint", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        data.put("summary", summary);
        data.put("tab_title", "");
        return Api.ok(VipFansApi.page(rows, req.intParam("page", 1), "list", data), rows.isEmpty() ? "暂无订单" : "");
    }

    private static Map<String, Object> tutor(ServerState st, Map<String, Object> u, int type) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", type);
        t.put("username", str(u, "username"));
        t.put("avatar", str(u, "avatar"));
        t.put("explain", type == 1 ? "我的推荐人" : "推荐人的推荐人");
        t.put("jump_url", "dravoza://jump?type=63&content={\"tutor_uid\":\"" + str(u, "uid") + "\",\"tutor_type\":\"" + type + "\",\"title\":\"" + t.get("explain") + "\"}");
        t.put("fav_count", VipFansApi.fansOf(st, str(u, "uid")).size());
        t.put("operate", u.getOrDefault("tags", new ArrayList<>()));
        return t;
    }

    /** The official training tutor of the seed's "p4_official_tutor" (type 3), opened by link type 64. */
    private static Map<String, Object> officialTutor(ServerState st) {
        Map<String, Object> o = st.seedMap("p4_official_tutor");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("type", 3);
        t.put("username", str(o, "username"));
        t.put("avatar", str(o, "avatar"));
        t.put("explain", str(o, "explain"));
        t.put("jump_url", "dravoza://jump?type=64&content={\"tutor_uid\":\"" + str(o, "uid") + "\",\"tutor_type\":\"3\",\"title\":\"" + str(o, "title") + "\"}");
        t.put("fav_count", 0);
        t.put("operate", o.getOrDefault("tags", new ArrayList<>()));
        return t;
    }

    /** The user's inviter (type 1), the inviter's inviter (type 2) and the official tutor (type 3). */
    private Object tutorList(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        ServerState st = req.state();
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> first = st.user(str(user, "inviter"));
        if (first != null) {
            list.add(tutor(st, first, 1));
            Map<String, Object> second = st.user(str(first, "inviter"));
            if (second != null) list.add(tutor(st, second, 2));
        }
        list.add(officialTutor(st));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("has_more_page", 0);
        return Api.ok(data);
    }

    private Object tutorDetail(ApiRequest req) throws Exception {
        req.requireUser();
        Map<String, Object> official = req.state().seedMap("p4_official_tutor");
        if ("3".equals(req.param("tutor_type", "")) && str(official, "uid").equals(req.param("tutor_uid", ""))) {
            Map<String, Object> data = officialTutor(req.state());
            data.put("wechat_number", str(official, "wechat_no"));
            data.put("wechat_images", qrUrl(req, "https://m.fruitmall.example/tutor?wx=" + str(official, "wechat_no")));
            return Api.ok(data);
        }
        Map<String, Object> u = req.state().user(req.param("tutor_uid", ""));
        if (u == null) return Api.fail("2002", "导师不存在");
        Map<String, Object> data = tutor(req.state(), u, req.intParam("tutor_type", 1));
        data.put("wechat_number", str(u, "wechat_no"));
        data.put("wechat_images", str(u, "weixin_pic"));
        return Api.ok(data);
    }

    /** The service card: the seed's "p4_member_service" (show_type 2 is the user's inviter as tutor). */
    private Object service(ApiRequest req) throws Exception {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>(req.state().seedMap("p4_member_service"));
        data.put("code_pic", qrUrl(req, "https://m.fruitmall.example/service_wx?wx=" + str(data, "wechat_no")));
        if ("2".equals(req.param("show_type", ""))) {
            Map<String, Object> inviter = req.state().user(str(user, "inviter"));
            if (inviter != null) {
                data.put("wechat_nickname", str(inviter, "username"));
                data.put("wechat_avatar", str(inviter, "avatar"));
                data.put("telephone", str(inviter, "mobile"));
                data.put("code_pic", str(inviter, "weixin_pic"));
            }
        }
        return Api.ok(data);
    }
}
