package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for checkout, pay and addresses: settle/* (info, check, coupon, create, result,
 * orderpay, dellimitgoods), cert/save, pay/call and address/*. Orders are built from the user's
 * chosen cart lines (CartApi's state) or from the goods_info of a direct buy, and kept in area
 * "orders"; a coupon used is gone from area "coupon_received"; the wallet (area "wallet") pays
 * when chosen. Third-party payments stay unpaid (the Alipay stand-in cancels, WeChat is absent).
 */
public class OrderApi implements ApiArea {
    static final long PAY_MINUTES = 30;

    @Override
    public void register(ApiServer s) {
        s.handle("settle/info", this::info);
        s.handle("settle/check", this::check);
        s.handle("settle/coupon", this::coupons);
        s.handle("settle/create", this::create);
        s.handle("settle/result", this::result);
        s.handle("settle/orderpay", this::orderPay);
        s.handle("settle/dellimitgoods", this::delLimitGoods);
        s.handle("cert/save", this::certSave);
        s.handle("pay/call", this::payCall);
        s.handle("order/lists", this::orderList);
        s.handle("order/cancel", req -> orderState(req, 1, 0, "订单已取消"));
        s.handle("order/confirm", req -> orderState(req, 3, 4, "已确认收货"));
        s.handle("order/del", this::orderDelete);
        s.handle("order/multexpress", this::multiExpress);
        s.handle("order/express", this::express);
        s.handle("order/urgedeliver", this::urge);
        s.handle("order/remind", this::urge);
        s.handle("refundapply/lists", this::canApply);
        s.handle("refund/salesback", this::salesBack);
        s.handle("order/detail", this::orderDetail);
        s.handle("ads/orderlist", this::orderBanner);
        s.handle("order/saveaddress", this::saveOrderAddress);
        s.handle("refundapply/type", this::refundTypes);
        s.handle("refundapply/reason", this::refundReasons);
        s.handle("refundapply/info", this::refundApplyInfo);
        s.handle("refundapply/refdetail", this::refundDetailRules);
        s.handle("refund/apply", this::refundApply);
        s.handle("refund/upimg", this::uploadProof);
        s.handle("refund/info", this::refundInfo);
        s.handle("refund/negotiation", this::negotiation);
        s.handle("refund/cancel", this::refundCancel);
        s.handle("refund/urgeprocess", req -> refundFollowUp(req, false));
        s.handle("refund/consult", req -> refundFollowUp(req, true));
        s.handle("refund/delivery", this::refundDelivery);
        s.handle("refund/expresscompamy", this::expressCompanies);
        s.handle("address/selectlist", this::addressList);
        s.handle("address/create", req -> addressSave(req, true));
        s.handle("address/update", req -> addressSave(req, false));
        s.handle("address/delete", this::addressDelete);
    }

    // ------------------------------------------------------------------ goods of an order

    /** The goods being bought: the direct-buy goods_info, else the selected cart lines. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> orderGoods(ApiRequest req, ServerState st) {
        List<Map<String, Object>> out = new ArrayList<>();
        String info = req.param("goods_info", "").trim();
        List<Object> wanted = new ArrayList<>();
        if (!info.isEmpty() && (info.startsWith("{") || info.startsWith("["))) {
            Object parsed = Json.parse(info);
            if (parsed instanceof Map && ((Map<String, Object>) parsed).containsKey("goods_id")) wanted.add(parsed);
            if (parsed instanceof Map && ((Map<String, Object>) parsed).get("goods") instanceof List) {
                wanted.addAll((List<Object>) ((Map<String, Object>) parsed).get("goods"));
            }
            if (parsed instanceof List) wanted.addAll((List<Object>) parsed);
        }
        if (wanted.isEmpty()) {
            for (Map<String, Object> line : CartApi.lines(st, req.uid())) {
                if (CartApi.intOf(line.get("selected")) == 1) wanted.add(line);
            }
        }
        for (Object o : wanted) {
            Map<String, Object> w = Api.asMap(o);
            Map<String, Object> sku = CartApi.findSku(st, CartApi.str(w.get("sku_id")), CartApi.str(w.get("goods_id")));
            if (sku == null) continue;
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("goods_id", sku.get("goods_id"));
            g.put("sku_id", sku.get("sku_id"));
            g.put("title", sku.get("title"));
            g.put("images", sku.get("images"));
            g.put("sku_desc", (CartApi.str(sku.get("av_zvalue")) + " " + CartApi.str(sku.get("av_fvalue"))).trim());
            g.put("cprice", sku.get("cprice"));
            g.put("num", Math.max(1, CartApi.intOf(w.get("num"))));
            g.put("cart_id", w.get("cart_id"));
            out.add(g);
        }
        return out;
    }

    static double goodsTotal(List<Map<String, Object>> goods) {
        double t = 0;
        for (Map<String, Object> g : goods) t += CartApi.dbl(g.get("cprice")) * CartApi.intOf(g.get("num"));
        return t;
    }

    @SuppressWarnings("unchecked")
    static List<Object> receivedCoupons(ServerState st, String uid) {
        Map<String, Object> area = st.area("coupon_received");
        List<Object> l = (List<Object>) area.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            area.put(uid, l);
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    static List<Object> usedCoupons(ServerState st, String uid) {
        Map<String, Object> area = st.area("coupon_used");
        List<Object> l = (List<Object>) area.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            area.put(uid, l);
        }
        return l;
    }

    /** Coupons of the user usable for this amount: of 我的现金券's (CouponApi.held), usable (status 2) and threshold "min" reached. */
    static List<Map<String, Object>> usableCoupons(ServerState st, String uid, double total) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : CouponApi.held(st, uid)) {
            if (CouponApi.status(st, uid, c) == 2 && total >= CartApi.dbl(c.get("min"))) out.add(c);
        }
        return out;
    }

    /** The coupon applied: the chosen one ("-1" none), else the largest usable. */
    static Map<String, Object> chosenCoupon(ApiRequest req, ServerState st, double total) {
        String ids = req.param("coupon_ids", "");
        if ("-1".equals(ids)) return null;
        Map<String, Object> best = null;
        for (Map<String, Object> c : usableCoupons(st, req.uid(), total)) {
            if (!ids.isEmpty() && !ids.contains(CartApi.str(c.get("c_id")))) continue;
            if (best == null || CartApi.dbl(c.get("amount")) > CartApi.dbl(best.get("amount"))) best = c;
        }
        return best;
    }

    static double walletBalance(ServerState st, String uid) {
        Object v = st.area("wallet").get(uid);
        if (v == null) {
            Map<String, Object> seeded = Api.asMap(Api.asMap(st.seed()).get("p3_wallet"));
            v = seeded == null ? null : seeded.get(uid);
        }
        return CartApi.dbl(v);
    }

    static List<Object> payWays() {
        return Api.list(Api.map("type", "3", "name", "支付宝", "desc", "", "status", 1000),
                Api.map("type", "2", "name", "微信支付", "desc", "", "status", 1000));
    }

    /** Prices of an order: total, coupon, wallet part and what is left to pay. */
    static Map<String, Object> amounts(ApiRequest req, ServerState st, List<Map<String, Object>> goods) {
        double total = goodsTotal(goods);
        Map<String, Object> coupon = chosenCoupon(req, st, total);
        double off = coupon == null ? 0 : Math.min(total, CartApi.dbl(coupon.get("amount")));
        double due = total - off;
        double balance = walletBalance(st, req.uid());
        double wallet = "1".equals(req.param("use_wallet", "0")) ? Math.min(balance, due) : 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", total);
        m.put("coupon", coupon);
        m.put("off", off);
        m.put("wallet", wallet);
        m.put("balance", balance);
        m.put("pay", due - wallet);
        return m;
    }

    // ------------------------------------------------------------------ settle

    private Object info(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Map<String, Object>> goods = orderGoods(req, st);
            if (goods.isEmpty()) return Api.fail("2004", "请先选择要结算的商品");
            Map<String, Object> a = amounts(req, st, goods);
            @SuppressWarnings("unchecked") Map<String, Object> coupon = (Map<String, Object>) a.get("coupon");
            List<Object> detail = Api.list(
                    Api.map("title", "商品金额", "desc", "\u00a5" + CartApi.money((Double) a.get("total"))),
                    Api.map("title", "优惠券", "desc", "-\u00a5" + CartApi.money((Double) a.get("off"))),
                    Api.map("title", "钱包抵扣", "desc", "-\u00a5" + CartApi.money((Double) a.get("wallet"))),
                    Api.map("title", "运费", "desc", "\u00a50.00"));
            int usable = usableCoupons(st, req.uid(), (Double) a.get("total")).size();
            List<Map<String, Object>> addresses = addresses(st, req.uid());
            String addressId = req.param("address_id", "");
            String selected = "";
            for (Map<String, Object> ad : addresses) {
                if (addressId.equals(CartApi.str(ad.get("id")))) selected = addressId;
            }
            if (selected.isEmpty()) {
                for (Map<String, Object> ad : addresses) if (CartApi.intOf(ad.get("is_default")) == 1) selected = CartApi.str(ad.get("id"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cart_sku", goods.size());
            data.put("goods", goods);
            data.put("money", Api.map("pay_amount", CartApi.money((Double) a.get("pay")),
                    "wallet_amount", CartApi.money((Double) a.get("balance")), "detail", detail));
            data.put("pay_way_list", payWays());
            data.put("selectedCoupon", Api.map("hasCoupon", usable > 0 ? "1" : "0",
                    "couponIds", coupon == null ? "" : CartApi.str(coupon.get("c_id")),
                    "use_condition", usable > 0 ? usable + "张可用" : "无可用优惠券",
                    "count_desc", coupon == null ? "" : "-\u00a5" + CartApi.money((Double) a.get("off"))));
            data.put("is_warehouse", 0);
            data.put("msg", "");
            data.put("inviter_info", Api.map("is_show", 0));
            data.put("address", Api.map("limitNum", 20, "limitTips", "最多保存20个收货地址",
                    "count", addresses.size(), "selectedId", selected, "list", addresses));
            return Api.ok(data);
        }
    }

    private Object check(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Map<String, Object>> goods = orderGoods(req, st);
            Map<String, Object> data = new LinkedHashMap<>();
            if (goods.isEmpty()) {
                data.put("msg_code", 3);
                data.put("msg", "购物车商品有变化，请重新结算");
                data.put("goods", Api.list(Api.map("goods_id", "0")));
                return Api.ok(data);
            }
            List<Object> short_ = new ArrayList<>();
            for (Map<String, Object> g : goods) {
                Map<String, Object> sku = CartApi.findSku(st, CartApi.str(g.get("sku_id")), CartApi.str(g.get("goods_id")));
                int stock = sku == null ? 0 : CartApi.intOf(sku.get("stock"));
                if (stock > 0 && CartApi.intOf(g.get("num")) > stock) short_.add(g);
            }
            if (!short_.isEmpty()) {
                data.put("msg_code", 2);
                data.put("msg", "以下商品库存不足");
                data.put("goods", short_);
                return Api.ok(data);
            }
            boolean wallet = "1".equals(req.param("use_wallet", "0")) && walletBalance(st, req.uid()) > 0;
            data.put("msg_code", 1);
            data.put("msg", "");
            data.put("is_set_pwd", wallet ? (st.area("wallet_password").containsKey(req.uid()) ? 1 : 0) : 2);
            data.put("goods", new ArrayList<>());
            return Api.ok(data);
        }
    }

    /** Usable coupons for the goods, in the app's coupon list form. */
    private Object coupons(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            double total = goodsTotal(orderGoods(req, st));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : usableCoupons(st, req.uid(), total)) {
                list.add(Api.map("coupon_code", c.get("c_id"), "name", c.get("c_name"), "money", c.get("amount"),
                        "min", c.get("threshold_tips"), "expire", c.get("effect_time"),
                        "goods_range_desc", c.get("goods_range_desc"), "status", 2, "type", 1));
            }
            return Api.ok(Api.map("has_more_page", 0, "couponList", list), list.isEmpty() ? "暂无可用优惠券" : "");
        }
    }

    @SuppressWarnings("unchecked")
    private Object create(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Map<String, Object>> goods = orderGoods(req, st);
            if (goods.isEmpty()) return Api.fail("2004", "请先选择要结算的商品");
            Map<String, Object> address = null;
            for (Map<String, Object> ad : addresses(st, req.uid())) {
                if (req.param("address_id", "").equals(CartApi.str(ad.get("id")))) address = ad;
            }
            if (address == null) return Api.fail("2101", "请选择收货地址");
            Map<String, Object> a = amounts(req, st, goods);
            double wallet = (Double) a.get("wallet");
            if (wallet > 0) {
                Object pwd = st.area("wallet_password").get(req.uid());
                if (pwd != null && !pwd.equals(req.param("password", ""))) return Api.fail("2102", "支付密码错误");
                st.area("wallet").put(req.uid(), CartApi.money((Double) a.get("balance") - wallet));
            }
            @SuppressWarnings("unchecked") Map<String, Object> coupon = (Map<String, Object>) a.get("coupon");
            if (coupon != null) {
                receivedCoupons(st, req.uid()).remove(CartApi.str(coupon.get("c_id")));
                usedCoupons(st, req.uid()).add(CartApi.str(coupon.get("c_id")));
            }
            List<Map<String, Object>> lines = CartApi.lines(st, req.uid());
            for (Map<String, Object> g : goods) {
                if (g.get("cart_id") != null) lines.remove(CartApi.byCartId(lines, CartApi.str(g.get("cart_id"))));
            }
            long id = st.nextId("order", 20261214001L);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("uid", req.uid());
            order.put("order_no", "D" + id);
            order.put("pay_no", "P" + id);
            order.put("goods", goods);
            order.put("address", address);
            order.put("pay_type", req.param("pay_type", "3"));
            order.put("goods_amount", CartApi.money((Double) a.get("total")));
            order.put("coupon_amount", CartApi.money((Double) a.get("off")));
            order.put("coupon_id", coupon == null ? "" : CartApi.str(coupon.get("c_id")));
            order.put("wallet_amount", CartApi.money(wallet));
            order.put("pay_amount", CartApi.money((Double) a.get("pay")));
            boolean paid = (Double) a.get("pay") <= 0.0001;
            order.put("status", paid ? 2 : 1); // 1 unpaid, 2 paid (to ship), 0 closed
            order.put("created", System.currentTimeMillis());
            orders(st).add(0, order);
            return Api.ok(payAnswer(order), "下单成功");
        }
    }

    /** What the app needs to pay an order (or to know it is paid). */
    static Map<String, Object> payAnswer(Map<String, Object> order) {
        boolean paid = CartApi.intOf(order.get("status")) == 2;
        String payType = CartApi.str(order.get("pay_type"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_no", order.get("order_no"));
        d.put("pay_no", order.get("pay_no"));
        d.put("is_paid", paid ? "1" : "0");
        d.put("pay_type", paid ? "15" : payType);
        d.put("expire_time", String.valueOf((long) (CartApi.dbl(order.get("created")) / 1000) + PAY_MINUTES * 60));
        if (!paid && ("3".equals(payType) || "18".equals(payType))) {
            // A real Alipay app-pay order string is signed and carries parameters such as sign,
            // charset and timestamp; this one has none of them, so the Alipay SDK cannot complete
            // a payment with it.
            d.put("pay_string", "app_id=stub&biz_content={\"out_trade_no\":\"" + order.get("pay_no")
                    + "\",\"total_amount\":\"" + order.get("pay_amount") + "\"}&method=alipay.trade.app.pay");
        } else if (!paid) {
            // This WeChat Pay package uses a fixed "stub" signature and a numeric noncestr, unlike
            // a real prepay package, whose signature WeChat Pay checks, so the app cannot pay with
            // it.
            d.put("pay_package", Api.map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stub", "prepayid", "wx" + order.get("pay_no"),
                    "package", "Sign=WXPay", "noncestr", String.valueOf(order.get("pay_no")).hashCode(),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub"));
        }
        return d;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> orders(ServerState st) {
        Map<String, Object> area = st.area("orders");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get("list");
        if (l == null) {
            l = new ArrayList<>();
            area.put("list", l);
        }
        return l;
    }

    static Map<String, Object> findOrder(ServerState st, String uid, String orderNo, String payNo) {
        for (Map<String, Object> o : orders(st)) {
            if (!uid.equals(o.get("uid"))) continue;
            if ((!orderNo.isEmpty() && orderNo.equals(o.get("order_no"))) || (!payNo.isEmpty() && payNo.equals(o.get("pay_no")))) return o;
        }
        return null;
    }

    /** Closes unpaid orders whose pay time is over, giving back their coupon and wallet part as a cancel does (once: only an unpaid order closes). */
    static void expire(ServerState st, Map<String, Object> o) {
        long left = (long) CartApi.dbl(o.get("created")) + PAY_MINUTES * 60000 - System.currentTimeMillis();
        if (CartApi.intOf(o.get("status")) == 1 && left <= 0) {
            o.put("status", 0);
            giveBack(st, o);
        }
    }

    private Object result(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), req.param("pay_no", ""));
            if (o == null) return Api.fail("2002", "订单不存在");
            expire(st, o);
            int status = CartApi.intOf(o.get("status"));
            if (status == 0) return Api.fail("2105", "订单已超时关闭");
            boolean paid = status >= 2;
            long left = (long) CartApi.dbl(o.get("created")) + PAY_MINUTES * 60000 - System.currentTimeMillis();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("is_paid", paid ? "1" : "0");
            d.put("order_no", o.get("order_no"));
            d.put("pay_no", o.get("pay_no"));
            d.put("pay_type", o.get("pay_type"));
            d.put("pay_amount", o.get("pay_amount"));
            d.put("wallet_amount", CartApi.money(walletBalance(st, req.uid())));
            d.put("title", paid ? "支付成功" : "支付未完成");
            d.put("desc", paid ? "我们会尽快为你发货" : "订单已为你保留，请尽快完成支付");
            d.put("expire_time", paid ? 0 : Math.max(0, left));
            d.put("pay_way_list", payWays());
            d.put("bottom_btn", Api.list(Api.map("btn_txt", "返回首页", "btn_url", "dravoza://main"),
                    Api.map("btn_txt", "查看订单", "btn_url", "dravoza://order?order_no=" + o.get("order_no"))));
            d.put("order_data", Api.map("goods", new ArrayList<>(), "users", new ArrayList<>(), "infos", Api.map("left_time", 0)));
            return Api.ok(d);
        }
    }

    private Object orderPay(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), req.param("pay_no", ""));
            if (o == null) return Api.fail("2002", "订单不存在");
            expire(st, o);
            if (CartApi.intOf(o.get("status")) == 0) return Api.fail("2105", "订单已超时关闭");
            if (CartApi.intOf(o.get("status")) >= 2) return Api.ok(payAnswer(o));
            String payType = req.param("pay_type", "");
            if (!payType.isEmpty()) o.put("pay_type", payType);
            double walletWanted = CartApi.dbl(req.param("wallet_amount", "0"));
            if (walletWanted > 0) {
                Object pwd = st.area("wallet_password").get(req.uid());
                if (pwd != null && !pwd.equals(req.param("password", ""))) return Api.fail("2102", "支付密码错误");
                double due = CartApi.dbl(o.get("pay_amount"));
                double use = Math.min(due, walletBalance(st, req.uid()));
                st.area("wallet").put(req.uid(), CartApi.money(walletBalance(st, req.uid()) - use));
                o.put("pay_amount", CartApi.money(due - use));
                o.put("wallet_amount", CartApi.money(CartApi.dbl(o.get("wallet_amount")) + use));
                if (due - use <= 0.0001) o.put("status", 2);
            }
            return Api.ok(payAnswer(o));
        }
    }

    private Object delLimitGoods(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Object parsed = Json.parse(req.param("goods", "[]"));
            List<Map<String, Object>> lines = CartApi.lines(st, req.uid());
            if (parsed instanceof List) {
                for (Object o : Api.asList(parsed)) {
                    String sku = CartApi.str(Api.asMap(o).get("sku_id"));
                    lines.removeIf(l -> sku.equals(CartApi.str(l.get("sku_id"))));
                }
            }
            return Api.ok(new LinkedHashMap<String, Object>(), "已删除");
        }
    }

    private Object certSave(ApiRequest req) {
        req.requireUser();
        String cert = req.param("cert_no", "");
        if (!cert.matches("^\\d{17}[0-9Xx]$")) return Api.fail("3511", "身份证号格式不正确");
        ServerState st = req.server().state();
        synchronized (st) {
            st.area("cert").put(req.uid(), Api.map("username", req.param("username", ""), "cert_no", cert));
        }
        return Api.ok(new LinkedHashMap<String, Object>(), "保存成功");
    }

    /** pay/call from a web page: content is the order_no (or a JSON with order_no). */
    private Object payCall(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String content = req.param("content", "");
            String orderNo = content;
            if (content.startsWith("{")) orderNo = CartApi.str(Api.asMap(Json.parse(content)).get("order_no"));
            Map<String, Object> o = findOrder(st, req.uid(), orderNo, orderNo);
            if (o == null) return Api.fail("2002", "订单不存在");
            expire(st, o);
            if (CartApi.intOf(o.get("status")) == 0) return Api.fail("2105", "订单已超时关闭");
            String payType = req.param("pay_type", "");
            if (!payType.isEmpty()) o.put("pay_type", payType);
            Map<String, Object> d = payAnswer(o);
            d.put("cancel_url", "dravoza://order?order_no=" + o.get("order_no"));
            d.put("result_url", "dravoza://payresult?pay_no=" + o.get("pay_no"));
            return Api.ok(d);
        }
    }

    // ------------------------------------------------------------------ order list

    static final String[] STATUS_MSG = {"已关闭", "待付款", "待发货", "待收货", "已完成"};

    /**
     * type (the app's tabs) "0" all, "1" unpaid, "3" to ship, "4" to receive, "5" done, and "2" (the chat's 查询物流)
     * shipped ones; 10 a page.
     */
    private Object orderList(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String type = req.param("type", "0");
            int page = Math.max(1, req.intParam("page", 1));
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> o : orders(st)) {
                if (!req.uid().equals(o.get("uid")) || Boolean.TRUE.equals(o.get("deleted"))) continue;
                expire(st, o);
                int status = CartApi.intOf(o.get("status"));
                if ("0".equals(type) || type.isEmpty() || type.equals(String.valueOf(status < 2 ? status : status + 1))
                        || "2".equals(type) && status >= 3) mine.add(o);
            }
            for (int i = (page - 1) * 10; i < mine.size() && i < page * 10; i++) rows.add(orderRow(mine.get(i)));
            return Api.ok(Api.map("has_more_page", mine.size() > page * 10 ? 1 : 0, "total", mine.size(), "order_list", rows),
                    mine.isEmpty() ? "暂无订单" : "");
        }
    }

    /** A received order's comment button: write (type 54) until goodscomment/add marked every line with its gc_id, then view (type 55). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> commentButton(Map<String, Object> o) {
        String cid = "";
        boolean all = true;
        for (Map<String, Object> g : (List<Map<String, Object>>) o.get("goods")) {
            if (CartApi.str(g.get("gc_id")).isEmpty()) all = false;
            else if (cid.isEmpty()) cid = CartApi.str(g.get("gc_id"));
        }
        return all ? Api.map("btn", "viewComment", "btnTxt", "查看点评", "style_type", 0, "jumpUrl", jump("55", Api.map("cid", cid)))
                : Api.map("btn", "addComment", "btnTxt", "发布点评", "style_type", 1, "jumpUrl", jump("54", Api.map("orderNo", o.get("order_no"))));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> orderRow(Map<String, Object> o) {
        int status = CartApi.intOf(o.get("status"));
        long left = status == 1 ? Math.max(0, (long) CartApi.dbl(o.get("created")) + PAY_MINUTES * 60000 - System.currentTimeMillis()) : 0;
        List<Object> goods = new ArrayList<>();
        int count = 0;
        for (Map<String, Object> g : (List<Map<String, Object>>) o.get("goods")) {
            String[] sku = CartApi.str(g.get("sku_desc")).split(" ", 2);
            goods.add(Api.map("goods_id", g.get("goods_id"), "sku_id", g.get("sku_id"), "title", g.get("title"),
                    "images", g.get("images"), "av_zvalue", sku[0], "av_fvalue", sku.length > 1 ? sku[1] : "",
                    "cprice", g.get("cprice"), "num", CartApi.str(g.get("num"))));
            count += CartApi.intOf(g.get("num"));
        }
        List<Object> ops = new ArrayList<>();
        if (status == 1) {
            ops.add(Api.map("btn", "cancelOrder", "btnTxt", "取消订单", "style_type", 0));
            ops.add(Api.map("btn", "toPay", "btnTxt", "去付款", "style_type", 1));
        } else if (status == 3) {
            ops.add(Api.map("btn", "showExpress", "btnTxt", "查看物流", "style_type", 0));
            ops.add(Api.map("btn", "confirmDelivery", "btnTxt", "确认收货", "style_type", 1));
        } else if (status == 2) {
            ops.add(Api.map("btn", "sendRemind", "btnTxt", "提醒发货", "style_type", 0));
        } else {
            ops.add(Api.map("btn", "delOrder", "btnTxt", "删除订单", "style_type", 0)); // closed or done
            if (status == 4) ops.add(commentButton(o));
        }
        Map<String, Object> info = Api.map("order_no", o.get("order_no"), "create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((long) CartApi.dbl(o.get("created")))),
                "status_msg", STATUS_MSG[Math.max(0, Math.min(4, status))], "title_tip", status == 1 ? "剩余支付时间：" : "",
                "pay_amount", o.get("pay_amount"), "goods_num_info", "共" + count + "件商品", "leftTime", left,
                "jumpUrl", "");
        return Api.map("info", info, "goods", goods, "operate", ops, "cancle_reason", status == 1 // only an unpaid order can be cancelled
                ? Api.list(Api.map("key", "1", "value", "不想买了"), Api.map("key", "2", "value", "信息填写错误")) : Api.list());
    }

    /** Moves an order of state "from" to state "to" (cancel 1 -> 0, confirm receipt 3 -> 4). */
    private Object orderState(ApiRequest req, int from, int to, String done) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null) return Api.fail("2002", "订单不存在");
            expire(st, o);
            if (CartApi.intOf(o.get("status")) != from) return Api.fail("2003", "订单状态已变化，请刷新");
            o.put("status", to);
            if (to == 0) giveBack(st, o);
            return Api.ok(new LinkedHashMap<String, Object>(), done);
        }
    }

    /** A closed unpaid order gives back its wallet part and its coupon (a seed coupon to the received ones, a held one is its own again). */
    static void giveBack(ServerState st, Map<String, Object> o) {
        String uid = CartApi.str(o.get("uid"));
        double wallet = CartApi.dbl(o.get("wallet_amount"));
        if (wallet > 0) st.area("wallet").put(uid, CartApi.money(walletBalance(st, uid) + wallet));
        String coupon = CartApi.str(o.get("coupon_id"));
        if (usedCoupons(st, uid).remove(coupon) && CouponApi.seedCoupon(st, coupon) != null) receivedCoupons(st, uid).add(coupon);
    }

    private Object orderDelete(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null) return Api.fail("2002", "订单不存在");
            int status = CartApi.intOf(o.get("status"));
            if (status != 0 && status != 4) return Api.fail("2003", "只能删除已关闭或已完成的订单");
            o.put("deleted", true);
            return Api.ok(new LinkedHashMap<String, Object>(), "删除成功");
        }
    }

    // ------------------------------------------------------------------ logistics

    /** The parcel of a shipped order (status 3 or 4): one carrier and its steps. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parcel(Map<String, Object> o) {
        List<Object> cur = new ArrayList<>();
        for (Map<String, Object> g : (List<Map<String, Object>>) o.get("goods")) {
            cur.add(Api.map("image", g.get("images"), "num", g.get("num")));
        }
        String shipped = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((long) CartApi.dbl(o.get("created"))));
        return Api.map("company", "果园速运", "express_no", "GY" + CartApi.str(o.get("order_no")).substring(1),
                "status", CartApi.intOf(o.get("status")) == 4 ? "已签收" : "运输中",
                "traces", Api.list(Api.map("time", shipped, "context", "商家已发货"),
                        Api.map("time", shipped, "context", "包裹已到达分拣中心")),
                "order_info", Api.map("cur_order", cur, "other_order", new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    private Object multiExpress(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null) return Api.fail("2002", "订单不存在");
            int status = CartApi.intOf(o.get("status"));
            List<Object> packages = new ArrayList<>();
            List<Object> waiting = new ArrayList<>();
            if (status >= 3) {
                packages.add(parcel(o));
            } else {
                for (Map<String, Object> g : (List<Map<String, Object>>) o.get("goods")) waiting.add(g.get("images"));
            }
            boolean urged = Boolean.TRUE.equals(o.get("urged"));
            return Api.ok(Api.map("packages", packages, "wait_deliver_images", waiting,
                    "can_urge", status == 2 && !urged ? 1 : 0, "urge_text", urged ? "已提醒发货" : "催发货"));
        }
    }

    private Object express(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null) return Api.fail("2002", "订单不存在");
            if (CartApi.intOf(o.get("status")) < 3) return Api.fail("2002", "暂无物流信息");
            return Api.ok(parcel(o), "物流信息");
        }
    }

    /** Urging (or reminding) the seller to ship a paid order; once per order. */
    private Object urge(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null) return Api.fail("2002", "订单不存在");
            if (CartApi.intOf(o.get("status")) != 2) return Api.fail("2003", "订单当前不需要提醒发货");
            if (Boolean.TRUE.equals(o.get("urged"))) return Api.fail("2005", "已经提醒过商家了，请耐心等待");
            o.put("urged", true);
            return Api.ok(Api.map(), "已提醒商家尽快发货");
        }
    }

    // ------------------------------------------------------------------ after-sales lists

    /** Paid orders (to ship, shipped, done) whose goods can still get after-sales service. */
    @SuppressWarnings("unchecked")
    private Object canApply(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            int page = Math.max(1, req.intParam("page", 1));
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> o : orders(st)) {
                if (req.uid().equals(o.get("uid")) && !Boolean.TRUE.equals(o.get("deleted"))
                        && CartApi.intOf(o.get("status")) >= 2) mine.add(o);
            }
            for (int i = (page - 1) * 20; i < mine.size() && i < page * 20; i++) {
                Map<String, Object> o = mine.get(i);
                List<Object> goods = new ArrayList<>();
                List<Map<String, Object>> lines = (List<Map<String, Object>>) o.get("goods");
                for (int k = 0; k < lines.size(); k++) {
                    Map<String, Object> g = lines.get(k);
                    String[] sku = CartApi.str(g.get("sku_desc")).split(" ", 2);
                    Map<String, Object> refund = activeRefund(st, sgid(o, k));
                    // An application is made from the order detail (its goods' "申请售后"); one made shows its detail.
                    Map<String, Object> op = refund == null
                            ? Api.map("text", "申请售后", "tag", "apply", "highlight", 1, "jumpUrl", jump("9", Api.map("order_no", o.get("order_no"))))
                            : Api.map("text", "售后详情", "tag", "detail", "highlight", 0, "jumpUrl", jump("10", Api.map("sgid", sgid(o, k), "boid", refund.get("boid"))));
                    goods.add(Api.map("goods_id", g.get("goods_id"), "sku_id", g.get("sku_id"), "title", g.get("title"),
                            "images", g.get("images"), "av_zvalue", sku[0], "av_fvalue", sku.length > 1 ? sku[1] : "",
                            "cprice", g.get("cprice"), "num", CartApi.str(g.get("num")), "isSupport7DayRefund", "1",
                            "sgid", sgid(o, k), "boid", refund == null ? "" : refund.get("boid"), "operate", Api.list(op)));
                }
                Map<String, Object> row = orderRow(o);
                rows.add(Api.map("order_no", o.get("order_no"), "create_time", Api.asMap(row.get("info")).get("create_time"),
                        "status_msg", Api.asMap(row.get("info")).get("status_msg"), "state_code", o.get("status"), "goods_list", goods));
            }
            return Api.ok(Api.map("pageIndex", String.valueOf(page), "has_more_page", mine.size() > page * 20 ? 1 : 0, "order_list", rows),
                    mine.isEmpty() ? "暂无可申请售后的订单" : "");
        }
    }

    // ------------------------------------------------------------------ order detail

    /** The after-sales id of goods line i of an order (also its com_param). */
    static String sgid(Map<String, Object> o, int i) {
        return o.get("order_no") + "_" + i;
    }

    static String jump(String type, Map<String, Object> content) {
        return "dravoza://jump?type=" + type + "&content=" + Json.write(content);
    }

    @SuppressWarnings("unchecked")
    private Object orderDetail(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null || Boolean.TRUE.equals(o.get("deleted"))) return Api.fail("2002", "订单不存在");
            expire(st, o);
            int status = CartApi.intOf(o.get("status"));
            Map<String, Object> row = orderRow(o);
            Map<String, Object> rowInfo = Api.asMap(row.get("info"));
            List<Object> goods = new ArrayList<>();
            List<Map<String, Object>> lines = (List<Map<String, Object>>) o.get("goods");
            for (int i = 0; i < lines.size(); i++) {
                Map<String, Object> g = lines.get(i);
                String[] sku = CartApi.str(g.get("sku_desc")).split(" ", 2);
                Map<String, Object> refund = activeRefund(st, sgid(o, i));
                List<Object> ops = new ArrayList<>();
                if (refund != null) {
                    ops.add(Api.map("btn", "refunded", "btnTxt", "售后详情", "style_type", 0, "jumpUrl", ""));
                } else if (status >= 2) {
                    ops.add(Api.map("btn", "refundAfterDelivery", "btnTxt", "申请售后", "style_type", 0, "jumpUrl", "",
                            "comParam", sgid(o, i)));
                }
                goods.add(Api.map("goods_id", g.get("goods_id"), "sku_id", g.get("sku_id"), "title", g.get("title"),
                        "images", g.get("images"), "av_zvalue", sku[0], "av_fvalue", sku.length > 1 ? sku[1] : "",
                        "cprice", CartApi.str(g.get("cprice")), "num", CartApi.str(g.get("num")), "sgid", sgid(o, i),
                        "boid", refund == null ? "" : refund.get("boid"), "isSupport7DayRefund", 1, "operate", ops));
            }
            Map<String, Object> ad = Api.asMap(o.get("address"));
            List<Object> detail = Api.list(
                    Api.map("title", "商品金额", "desc", "\u00a5" + o.get("goods_amount")),
                    Api.map("title", "优惠券", "desc", "-\u00a5" + o.get("coupon_amount")),
                    Api.map("title", "钱包抵扣", "desc", "-\u00a5" + o.get("wallet_amount")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("info", Api.map("order_no", o.get("order_no"), "order_status", status, "pay_status", status >= 2 ? 20 : status == 1 ? 0 : 10, // 0 to pay, 20 paid, 10 closed unpaid
                    "create_time", rowInfo.get("create_time"), "leftTime", rowInfo.get("leftTime")));
            d.put("status", Api.map("code", String.valueOf(status), "msg", rowInfo.get("status_msg"),
                    "detail", status == 1 ? "请在" + PAY_MINUTES + "分钟内完成支付" : ""));
            d.put("money", Api.map("pay_amount", o.get("pay_amount"), "wallet_amount", o.get("wallet_amount"),
                    "totalTips", "\u00a5" + o.get("pay_amount"), "amount_txt", "", "detail", detail));
            d.put("pay", Api.map("pay_type", o.get("pay_type"), "pay_no", o.get("pay_no"),
                    "pay_type_name", "2".equals(CartApi.str(o.get("pay_type"))) ? "微信支付" : "支付宝"));
            d.put("contact", Api.map("user", ad.get("username"), "mobile", ad.get("mobile"),
                    "pca", CartApi.str(ad.get("province")) + CartApi.str(ad.get("city")) + CartApi.str(ad.get("town")),
                    "address", ad.get("addr")));
            d.put("shop_goods", Api.list(Api.map("seller_id", "1", "seller_name", "果园自营", "goods", goods)));
            d.put("operate", row.get("operate"));
            d.put("extra", Api.map("cancel_reasons", row.get("cancle_reason"), "pay_way_list", payWays(), "cancelTips", ""));
            d.put("server_current_time", System.currentTimeMillis() / 1000);
            return Api.ok(d);
        }
    }

    /** ads/orderlist: the first banner of seed "p3_order_banners" whose min_level the user_level reaches. */
    private Object orderBanner(ApiRequest req) {
        int level = req.intParam("user_level", 0);
        for (Object o : req.state().seedList("p3_order_banners")) {
            Map<String, Object> b = Api.asMap(o);
            if (level >= CartApi.intOf(b.get("min_level"))) {
                return Api.ok(Api.map("url", b.get("url"), "img_ratio", b.get("img_ratio"), "jump_url", b.get("jump_url")));
            }
        }
        return Api.fail(Api.EMPTY, "暂无广告");
    }

    /** order/saveaddress: the address of an unpaid or unshipped order is changed to one of the user's addresses. */
    private Object saveOrderAddress(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o == null) return Api.fail("2002", "订单不存在");
            if (CartApi.intOf(o.get("status")) > 2) return Api.fail("2003", "订单已发货，不能修改地址");
            for (Map<String, Object> ad : addresses(st, req.uid())) {
                if (req.param("address_id", req.param("id", "")).equals(CartApi.str(ad.get("id")))) {
                    o.put("address", ad);
                    return Api.ok(ad, "修改成功");
                }
            }
            return Api.fail("3003", "地址不存在");
        }
    }

    // ------------------------------------------------------------------ after-sales applications

    static final String[][] REFUND_TYPES = {{"1", "仅退款", "未收到货，或与商家协商一致不用退货"},
            {"2", "退货退款", "已收到货，需要退还收到的货物"}, {"6", "换货", "已收到货，需要更换规格"},
            {"4", "漏发", "已收到货，发现商品少发、漏发"}};
    static final String[][] REASONS = {{"1", "不想要了"}, {"2", "商品质量问题"}, {"3", "规格与描述不符"}, {"4", "收到商品破损"}, {"5", "商品少发漏发"}};

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> refunds(ServerState st) {
        Map<String, Object> area = st.area("refunds");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get("list");
        if (l == null) {
            l = new ArrayList<>();
            area.put("list", l);
        }
        return l;
    }

    static Map<String, Object> activeRefund(ServerState st, String sgid) {
        for (Map<String, Object> r : refunds(st)) if (sgid.equals(r.get("sgid"))) return r;
        return null;
    }

    static Map<String, Object> refundByBoid(ServerState st, String uid, String boid) {
        for (Map<String, Object> r : refunds(st)) if (boid.equals(r.get("boid")) && uid.equals(r.get("uid"))) return r;
        return null;
    }

    /** The order and the goods line a com_param ("ORDERNO_i", maybe followed by "|type|reason") names. */
    @SuppressWarnings("unchecked")
    static Object[] goodsLine(ApiRequest req, ServerState st, String comParam) {
        String sgid = comParam.split("\\|")[0];
        int cut = sgid.lastIndexOf('_');
        if (cut < 0) throw new ApiException("2002", "商品不存在");
        Map<String, Object> o = findOrder(st, req.uid(), sgid.substring(0, cut), "");
        int i = CartApi.intOf(sgid.substring(cut + 1));
        List<Map<String, Object>> lines = o == null ? null : (List<Map<String, Object>>) o.get("goods");
        if (lines == null || i < 0 || i >= lines.size() || CartApi.intOf(o.get("status")) < 2) {
            throw new ApiException("2002", "该商品不能申请售后");
        }
        return new Object[]{o, lines.get(i), sgid};
    }

    static String typeTitle(String type) {
        for (String[] t : REFUND_TYPES) if (t[0].equals(type)) return t[1];
        return "";
    }

    static String reasonText(String key) {
        for (String[] r : REASONS) if (r[0].equals(key)) return r[1];
        return "";
    }

    static Map<String, Object> goodsOf(Map<String, Object> g, Object num) {
        String[] sku = CartApi.str(g.get("sku_desc")).split(" ", 2);
        return Api.map("goods_id", g.get("goods_id"), "sku_id", g.get("sku_id"), "title", g.get("title"),
                "images", g.get("images"), "av_zvalue", sku[0], "av_fvalue", sku.length > 1 ? sku[1] : "",
                "cprice", CartApi.str(g.get("cprice")), "num", CartApi.intOf(num));
    }

    /** refundapply/type: the types a goods line can get (return, exchange and missing goods only once shipped). */
    @SuppressWarnings("unchecked")
    private Object refundTypes(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Object[] line = goodsLine(req, st, req.param("com_param", ""));
            if (activeRefund(st, (String) line[2]) != null) return Api.fail("2003", "该商品已在售后中");
            boolean shipped = CartApi.intOf(((Map<String, Object>) line[0]).get("status")) >= 3;
            List<Object> types = new ArrayList<>();
            for (String[] t : REFUND_TYPES) {
                types.add(Api.map("type", t[0], "title", t[1], "msg", t[2], "icon", "", "tag", "",
                        "popupTips", "6".equals(t[0]) ? "换货仅限同价格的其他规格，如需退款请选择退货退款" : "",
                        "extraParam", t[0], "status", "1".equals(t[0]) || shipped ? "" : "1"));
            }
            return Api.ok(Api.map("index", 0, "extraParam", "", "customerServiceUrl", "", "customerServiceEntry", "",
                    "list", Api.list(Api.map("title", "请选择售后类型", "refundType", types))));
        }
    }

    /** refundapply/reason: the reasons of the chosen type (extra_param = the type). */
    private Object refundReasons(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Object[] line = goodsLine(req, st, req.param("com_param", ""));
            String type = req.param("extra_param", "1");
            List<Object> reasons = new ArrayList<>();
            for (String[] r : REASONS) {
                if ("1".equals(type) && "4".equals(r[0]) || "4".equals(type) != "5".equals(r[0])) continue;
                reasons.add(Api.map("desc", r[1], "rightText", "", "tips", "", "extraParam", type + "|" + r[0], "type", new ArrayList<>()));
            }
            return Api.ok(Api.map("title", "请选择" + typeTitle(type) + "原因", "typeTitle", typeTitle(type),
                    "comParam", line[2], "reasons", reasons, "refundType", new ArrayList<>()));
        }
    }

    /** refundapply/info: the application form of a goods line for the chosen type and reason; goods_type is its goods' (seed). */
    @SuppressWarnings("unchecked")
    private Object refundApplyInfo(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String comParam = req.param("com_param", "");
            Object[] line = goodsLine(req, st, comParam);
            Map<String, Object> o = (Map<String, Object>) line[0];
            Map<String, Object> g = (Map<String, Object>) line[1];
            String[] extra = req.param("extra_param", req.param("ex_param", "1|1")).split("\\|");
            String type = extra[0].isEmpty() ? "1" : extra[0];
            String reason = extra.length > 1 ? extra[1] : "";
            int max = CartApi.intOf(g.get("num"));
            int num = Math.max(1, Math.min(max, req.intParam("num", max) <= 0 ? max : req.intParam("num", max)));
            String money = CartApi.money("6".equals(type) ? 0 : CartApi.dbl(g.get("cprice")) * num);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("refundMoney", money);
            d.put("helpurl", "");
            d.put("isNoteRequired", 0);
            d.put("isProofRequired", "1".equals(type) ? 0 : 1);
            d.put("isSupportPickUp", 0);
            d.put("applyBtnText", "提交" + typeTitle(type) + "申请");
            d.put("comParam", line[2] + "|" + type + "|" + reason);
            d.put("order_no", o.get("order_no"));
            d.put("goodsInfo", goodsOf(g, num));
            d.put("applyInfo", Api.map("reasonId", reason, "refundType", type, "topTips", typeTitle(type) + "：" + reasonText(reason)));
            d.put("moneyDetail", Api.list(Api.map("title", "退款金额", "desc", "\u00a5" + money)));
            d.put("proofeg", new ArrayList<>());
            Map<String, Object> goods = GoodsApi.goodsById(st, CartApi.str(g.get("goods_id")));
            d.put("goods_type", goods == null || goods.get("goods_type") == null ? "0" : goods.get("goods_type"));
            return Api.ok(d);
        }
    }

    /**
     * refund/apply: the application is kept (area "refunds") until cancelled. com_param is the one
     * refundapply/info gave ("sgid|type|reason"), refund_money the amount the user asks back.
     */
    @SuppressWarnings("unchecked")
    private Object refundApply(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String comParam = req.param("com_param", "");
            Object[] line = goodsLine(req, st, comParam);
            if (activeRefund(st, (String) line[2]) != null) return Api.fail("2003", "该商品已在售后中");
            Map<String, Object> o = (Map<String, Object>) line[0];
            Map<String, Object> g = (Map<String, Object>) line[1];
            String[] parts = comParam.split("\\|");
            String type = parts.length > 1 ? parts[1] : "1";
            String reasonKey = parts.length > 2 ? parts[2] : "";
            int max = CartApi.intOf(g.get("num"));
            int num = req.intParam("num", max) <= 0 ? max : Math.min(max, req.intParam("num", max));
            if ("6".equals(type) && req.param("sku_id", "").isEmpty()) return Api.fail("2004", "请先选择您要更换的商品");
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("boid", "R" + st.nextId("refund", 70001));
            r.put("uid", req.uid());
            r.put("sgid", line[2]);
            r.put("order_no", o.get("order_no"));
            r.put("goods", g);
            r.put("type", type);
            r.put("reason_key", reasonKey);
            r.put("reason", reasonText(reasonKey));
            r.put("explain", req.param("reason", ""));
            r.put("num", num);
            r.put("sku_id", req.param("sku_id", ""));
            r.put("pics", Json.parse(req.param("pics", "[]")));
            double most = "6".equals(type) ? 0 : CartApi.dbl(g.get("cprice")) * num;
            double asked = CartApi.dbl(req.param("refund_money", ""));
            if (asked > most + 0.001) return Api.fail("2005", "申请退款金额不能大于实付款金额");
            r.put("money", CartApi.money(asked > 0 ? asked : most));
            r.put("apply_time", now);
            r.put("history", new ArrayList<>(Api.list(Api.map("poster_name", "我", "post_title", "发起了" + typeTitle(type) + "申请",
                    "post_cont", reasonText(reasonKey) + (req.param("reason", "").isEmpty() ? "" : "，" + req.param("reason", "")),
                    "post_time", now, "poster_site", "1", "post_pics", postPics(r.get("pics"))))));
            refunds(st).add(0, r);
            return Api.ok(Api.map("boid", r.get("boid"), "order_no", o.get("order_no")), "申请已提交");
        }
    }

    /** The proof pictures the app sent ([{pic_url}]) as the record shows them: each its picture and thumbnail. */
    static List<Object> postPics(Object pics) {
        List<Object> out = new ArrayList<>();
        for (Object p : Api.asList(pics)) out.add(Api.map("pic", Api.asMap(p).get("pic_url"), "thumb", Api.asMap(p).get("pic_url")));
        return out;
    }

    static String refundState(Map<String, Object> r) {
        if (Boolean.TRUE.equals(r.get("refused"))) return "商家已拒绝申请";
        if (r.get("express_no") != null) return "退货已寄出，等待商家收货";
        return "2".equals(r.get("type")) || "6".equals(r.get("type")) ? "等待商家处理，请寄回商品" : "等待商家处理";
    }

    /** refund/salesback: the user's applications, newest first, 20 a page. */
    @SuppressWarnings("unchecked")
    private Object salesBack(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            int page = Math.max(1, req.intParam("page", 1));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> r : refunds(st)) if (req.uid().equals(r.get("uid"))) mine.add(r);
            List<Object> rows = new ArrayList<>();
            for (int i = (page - 1) * 20; i < mine.size() && i < page * 20; i++) {
                Map<String, Object> r = mine.get(i);
                Map<String, Object> row = goodsOf((Map<String, Object>) r.get("goods"), r.get("num"));
                row.put("num", CartApi.str(r.get("num")));
                row.put("boid", r.get("boid"));
                row.put("sgid", r.get("sgid"));
                row.put("real_price", r.get("money"));
                row.put("refundStatus", typeTitle(CartApi.str(r.get("type"))) + " " + refundState(r));
                row.put("applyTime", r.get("apply_time"));
                row.put("goods_status", 1);
                row.put("sourceType", 0);
                row.put("oprate", Api.list(Api.map("text", "查看详情", "tag", "detail", "highlight", 1,
                        "jumpUrl", jump("10", Api.map("sgid", r.get("sgid"), "boid", r.get("boid"))))));
                rows.add(row);
            }
            return Api.ok(Api.map("announcement", "", "has_more_page", mine.size() > page * 20 ? 1 : 0, "ordergoods", rows),
                    mine.isEmpty() ? "暂无售后记录" : "");
        }
    }

    /** refund/info: the application of a goods line (sgid). */
    @SuppressWarnings("unchecked")
    private Object refundInfo(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> r = activeRefund(st, req.param("sgid", ""));
            if (r == null || !req.uid().equals(r.get("uid"))) return Api.fail("2002", "售后记录不存在");
            String type = CartApi.str(r.get("type"));
            Map<String, Object> g = (Map<String, Object>) r.get("goods");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("boid", r.get("boid"));
            d.put("dealStatus", 1);
            d.put("pageTitle", "售后详情");
            d.put("operate_time", r.get("apply_time"));
            d.put("applyInfo", Api.map("apply_time", r.get("apply_time"), "left_num", 0, "reason", r.get("reason"),
                    "type", type, "order_no", r.get("order_no"), "goods_nums", CartApi.str(r.get("num")),
                    "explain", r.get("explain"), "typeDesc", typeTitle(type) + "：" + refundState(r)));
            d.put("amountInfo", Api.map("goods_amount", CartApi.money(CartApi.dbl(g.get("cprice")) * CartApi.intOf(r.get("num"))),
                    "real_amount", r.get("money"), "refundTips", "审核通过后退回原支付账户"));
            d.put("consult_max_id", Api.asList(r.get("history")).size());
            d.put("goods", Api.list(goodsOf(g, r.get("num"))));
            boolean refused = Boolean.TRUE.equals(r.get("refused")), back = "2".equals(type) || "6".equals(type);
            d.put("refundFlow", Api.list(Api.map("step_name", "申请售后", "step_status", "3"),
                    Api.map("step_name", "商家处理", "step_status", refused ? "2" : "1"),
                    Api.map("step_name", back ? "寄回商品" : "退款", "step_status", r.get("express_no") != null ? "3" : "1"),
                    Api.map("step_name", "完成", "step_status", "1")));
            List<Object> ops = new ArrayList<>(Api.list(Api.map("text", "撤销申请", "tag", "cancelSample", "highlight", 0, "jumpUrl", "")));
            if (refused) ops.add(Api.map("text", "再次协商", "tag", "reapply", "highlight", 1, "jumpUrl", ""));
            else if (!Boolean.TRUE.equals(r.get("urged"))) ops.add(Api.map("text", "提醒商家处理", "tag", "urgeProcess", "highlight", 0, "jumpUrl", ""));
            if (back && !refused && r.get("express_no") == null) ops.add(Api.map("text", "填写退货物流", "tag", "inputDeliv", "highlight", 1, "jumpUrl", ""));
            d.put("oprate", ops);
            return Api.ok(d);
        }
    }

    /**
     * refund/urgeprocess (once per application) and refund/consult (after the seller refused: the
     * state's "refused", which nothing on the stand-in sets; the application waits for the seller again).
     */
    @SuppressWarnings("unchecked")
    private Object refundFollowUp(ApiRequest req, boolean consult) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> r = refundByBoid(st, req.uid(), req.param("boid", ""));
            if (r == null) return Api.fail("2002", "售后记录不存在");
            if (consult && !Boolean.TRUE.equals(r.get("refused"))) return Api.fail("2003", "商家处理中，暂不能再次协商");
            if (!consult && (Boolean.TRUE.equals(r.get("urged")) || Boolean.TRUE.equals(r.get("refused")))) return Api.fail("2005", "已经提醒过商家了，请耐心等待");
            r.put(consult ? "refused" : "urged", !consult);
            ((List<Object>) r.get("history")).add(Api.map("poster_name", "我", "post_title", consult ? "再次发起协商" : "提醒商家处理",
                    "post_cont", "", "poster_site", "1", "post_pics", new ArrayList<>(),
                    "post_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
            return Api.ok(new LinkedHashMap<String, Object>(), consult ? "已重新提交，等待商家处理" : "已提醒商家尽快处理");
        }
    }

    /** refund/negotiation: the history of an application. */
    private Object negotiation(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> r = refundByBoid(st, req.uid(), req.param("boid", ""));
            if (r == null) return Api.fail("2002", "售后记录不存在");
            List<Object> history = Api.asList(r.get("history"));
            return Api.ok(Api.map("list", history, "consult_max_id", history.size(),
                    "available", Api.map("btn", "", "jumpUrl", "", "content", "", "isClose", "0")));
        }
    }

    /** refund/cancel: the application is withdrawn and gone; the goods line can be applied for again. */
    private Object refundCancel(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> r = refundByBoid(st, req.uid(), req.param("boid", ""));
            if (r == null) return Api.fail("2002", "售后记录不存在");
            refunds(st).remove(r);
            return Api.ok(new LinkedHashMap<String, Object>(), "已撤销申请");
        }
    }

    /** refund/delivery: the return parcel of a return or exchange. */
    @SuppressWarnings("unchecked")
    private Object refundDelivery(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> r = refundByBoid(st, req.uid(), req.param("boid", ""));
            if (r == null) return Api.fail("2002", "售后记录不存在");
            if (!"2".equals(r.get("type")) && !"6".equals(r.get("type"))) return Api.fail("2003", typeTitle(CartApi.str(r.get("type"))) + "无需寄回商品");
            String company = req.param("express_code", "");
            for (String[] c : EXPRESS) if (c[1].equals(company)) company = c[0];
            r.put("express_code", req.param("express_code", ""));
            r.put("express_no", req.param("express_no", ""));
            ((List<Object>) r.get("history")).add(Api.map("poster_name", "我", "post_title", "已寄回商品",
                    "post_cont", company + " " + req.param("express_no", ""), "poster_site", "1", "post_pics", new ArrayList<>(),
                    "post_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
            return Api.ok(new LinkedHashMap<String, Object>(), "提交成功");
        }
    }

    static final String[][] EXPRESS = {{"顺丰速运", "SF"}, {"中通快递", "ZTO"}, {"圆通速递", "YTO"}, {"邮政EMS", "EMS"}};

    private Object expressCompanies(ApiRequest req) {
        List<Object> info = new ArrayList<>();
        for (String[] c : EXPRESS) info.add(Api.map("companyname", c[0], "code", c[1], "comurl", ""));
        return Api.ok(Api.list(Api.map("key", "常用快递", "info", info)));
    }

    /** refundapply/refdetail: how a refund is made up (for order_no: that order's amounts). */
    private Object refundDetailRules(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Object> l = new ArrayList<>();
            Map<String, Object> o = findOrder(st, req.uid(), req.param("order_no", ""), "");
            if (o != null) {
                l.add(Api.map("title", "商品金额", "content", "\u00a5" + o.get("goods_amount")));
                l.add(Api.map("title", "优惠券", "content", "-\u00a5" + o.get("coupon_amount") + "（按商品金额比例扣除，不退回）"));
                l.add(Api.map("title", "实付金额", "content", "\u00a5" + o.get("pay_amount") + "，钱包支付部分退回钱包"));
            }
            l.add(Api.map("title", "退款金额", "content", "退款金额不超过该商品的实付金额"));
            l.add(Api.map("title", "凭证", "content", "退货退款和换货需上传商品照片作为凭证"));
            return Api.ok(l);
        }
    }

    /** refund/upimg: a proof picture (the multipart "file") kept by the server and served at the proof/ address answered. */
    private Object uploadProof(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String name = req.param("filename", "proof.jpg");
            byte[] bytes = req.files().get("file");
            if (bytes == null || bytes.length == 0) return Api.fail("2001", "请选择图片");
            String stored = "proof/" + st.nextId("proof", 1) + "_" + name;
            st.area("proofs").put(stored, bytes);
            req.server().handle(stored, r -> new Api.Raw(200, "image/jpeg", bytes));
            return Api.ok(Api.map("filename", stored, "pic", req.server().baseUrl() + stored));
        }
    }

    // ------------------------------------------------------------------ addresses

    /** The user's addresses (area "addresses", first filled from seed "p3_addresses"). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> addresses(ServerState st, String uid) {
        Map<String, Object> area = st.area("addresses");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            List<Object> seeded = Api.asList(Api.asMap(st.seed()).get("p3_addresses"));
            if (seeded != null) {
                for (Object o : seeded) {
                    Map<String, Object> ad = new LinkedHashMap<>(Api.asMap(o));
                    if (!uid.equals(CartApi.str(ad.remove("uid")))) continue;
                    ad.put("id", String.valueOf(st.nextId("address", 3001)));
                    l.add(ad);
                }
            }
            area.put(uid, l);
        }
        return l;
    }

    private Object addressList(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Map<String, Object>> l = addresses(st, req.uid());
            if (l.isEmpty()) return Api.fail("3001", "还没有收货地址");
            return Api.ok(Api.map("list", l, "count", l.size(), "limitNum", 20, "limitTips", "最多保存20个收货地址"));
        }
    }

    private Object addressSave(ApiRequest req, boolean create) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            List<Map<String, Object>> l = addresses(st, req.uid());
            Map<String, Object> ad;
            if (create) {
                if (l.size() >= 20) return Api.fail("3002", "最多保存20个收货地址");
                ad = new LinkedHashMap<>();
                ad.put("id", String.valueOf(st.nextId("address", 3001)));
                l.add(ad);
            } else {
                ad = null;
                for (Map<String, Object> x : l) if (req.param("id", "").equals(CartApi.str(x.get("id")))) ad = x;
                if (ad == null) return Api.fail("3003", "地址不存在");
            }
            for (String k : new String[]{"username", "mobile", "province", "city", "town", "addr"}) {
                ad.put(k, req.param(k, ""));
            }
            boolean def = "1".equals(req.param("is_default", "0")) || l.size() == 1;
            if (def) for (Map<String, Object> x : l) x.put("is_default", 0);
            ad.put("is_default", def ? 1 : CartApi.intOf(ad.get("is_default")));
            return Api.ok(ad, "保存成功");
        }
    }

    private Object addressDelete(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String id = req.param("id", "");
            boolean removed = addresses(st, req.uid()).removeIf(x -> id.equals(CartApi.str(x.get("id"))));
            return removed ? Api.ok(new LinkedHashMap<String, Object>(), "删除成功") : Api.fail("3003", "地址不存在");
        }
    }
}
