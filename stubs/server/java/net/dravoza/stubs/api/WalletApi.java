package net.dravoza.stubs.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the wallet: the balance (area "wallet", first from seed "p3_wallet"), setting the
 * pay password in two steps (wallet/paysendpassword, wallet/paypassword; area "wallet_password"), each with the
 * token that the SMS code check (msgcode/check) gave for the user's mobile,
 * and withdrawals (cashout/check, cashout/save, cashout/my, cashout/info; area "cashouts").
 * A withdrawal needs the pay password as its token and takes the money out of the balance.
 */
public class WalletApi implements ApiArea {
    static final double MIN_CASHOUT = 1.0;

    @Override
    public void register(ApiServer s) {
        s.handle("wallet/info", this::info);
        s.handle("wallet/paysendpassword", this::sendPassword);
        s.handle("wallet/paypassword", this::confirmPassword);
        s.handle("cashout/check", this::check);
        s.handle("cashout/save", this::save);
        s.handle("cashout/my", this::list);
        s.handle("cashout/info", this::cashoutInfo);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cashouts(ServerState st, String uid) {
        Map<String, Object> area = st.area("cashouts");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            area.put(uid, l);
        }
        return l;
    }

    private Object info(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            return Api.ok(Api.map("cash_money", CartApi.money(OrderApi.walletBalance(st, req.uid())),
                    "show_history", cashouts(st, req.uid()).isEmpty() ? 0 : 1, "show_next", 1,
                    "tips", "单笔提现不少于" + CartApi.money(MIN_CASHOUT) + "元，1-3个工作日到账",
                    "is_set_pwd", st.area("wallet_password").containsKey(req.uid()) ? 1 : 0));
        }
    }

    /** Whether the request's token is one the SMS code check gave for the user's mobile. */
    static boolean smsVerified(ApiRequest req, Map<String, Object> user) {
        return CartApi.str(user.get("mobile")).equals(req.state().ask("sms.token", req.param("token", ""), ""));
    }

    /** Step 1: the new password is kept pending under a sign the app sends back in step 2. */
    private Object sendPassword(ApiRequest req) {
        if (!smsVerified(req, req.requireUser())) return Api.fail("3002", "请先验证手机号");
        String pwd = req.param("password", "");
        if (!pwd.matches("\\d{6}")) return Api.fail("2001", "请输入6位数字密码");
        ServerState st = req.server().state();
        synchronized (st) {
            String sign = "ps" + st.nextId("paysign", 1);
            st.area("wallet_password_pending").put(req.uid(), Api.map("sign", sign, "password", pwd));
            return Api.ok(Api.map("paysign", sign));
        }
    }

    /** Step 2: the repeated password must match the pending one of that sign. */
    private Object confirmPassword(ApiRequest req) {
        if (!smsVerified(req, req.requireUser())) return Api.fail("3002", "请先验证手机号");
        ServerState st = req.server().state();
        synchronized (st) {
            Map<String, Object> pending = Api.asMap(st.area("wallet_password_pending").get(req.uid()));
            if (pending.isEmpty() || !CartApi.str(pending.get("sign")).equals(req.param("paysign", ""))) {
                return Api.fail("3010", "设置已过期，请重新设置");
            }
            if (!CartApi.str(pending.get("password")).equals(req.param("confirm_password", ""))) {
                return Api.fail("2004", "两次输入的密码不一致，请重新设置");
            }
            st.area("wallet_password").put(req.uid(), pending.get("password"));
            st.area("wallet_password_pending").remove(req.uid());
            Api.asMap(st.area("login").get("tokens")).remove(req.param("token", "")); // the SMS token is used up
            return Api.ok(Api.map(), "支付密码设置成功");
        }
    }

    private Object check(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            double amount = CartApi.dbl(req.param("amount", "0"));
            if (amount < MIN_CASHOUT) return Api.fail("6701", "单笔提现不少于" + CartApi.money(MIN_CASHOUT) + "元");
            if (amount > OrderApi.walletBalance(st, req.uid())) return Api.fail("6702", "可提现金额不足");
            if (!st.area("wallet_password").containsKey(req.uid())) return Api.fail("6703", "请先设置支付密码");
            return Api.ok(Api.map());
        }
    }

    private Object save(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            Object pwd = st.area("wallet_password").get(req.uid());
            if (pwd == null || !pwd.equals(req.param("token", ""))) return Api.fail("2103", "支付密码错误");
            double amount = CartApi.dbl(req.param("amount", "0"));
            double balance = OrderApi.walletBalance(st, req.uid());
            if (amount < MIN_CASHOUT || amount > balance) return Api.fail("6702", "可提现金额不足");
            st.area("wallet").put(req.uid(), CartApi.money(balance - amount));
            String no = "C" + st.nextId("cashout", 20261214001L);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            cashouts(st, req.uid()).add(0, Api.map("cashout_no", no, "money", CartApi.money(amount),
                    "status_txt", "审核中", "add_time", now));
            return Api.ok(Api.map("cashout_no", no), "提现申请已提交");
        }
    }

    /** show_type 1 all, 2 in progress. */
    private Object list(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            int page = Math.max(1, req.intParam("page", 1));
            int showType = req.intParam("show_type", 1);
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> c : cashouts(st, req.uid())) {
                if (showType == 2 && !"审核中".equals(c.get("status_txt"))) continue;
                all.add(c);
            }
            List<Object> rows = new ArrayList<>();
            for (int i = (page - 1) * 20; i < all.size() && i < page * 20; i++) rows.add(all.get(i));
            return Api.ok(Api.map("has_more_page", all.size() > page * 20 ? 1 : 0, "list", rows), all.isEmpty() ? "暂无提现记录" : "");
        }
    }

    private Object cashoutInfo(ApiRequest req) {
        req.requireUser();
        ServerState st = req.server().state();
        synchronized (st) {
            String no = req.param("cashout_no", "");
            for (Map<String, Object> c : cashouts(st, req.uid())) {
                if (!no.equals(c.get("cashout_no"))) continue;
                return Api.ok(Api.map("info", Api.map("money", c.get("money"), "cashout_no", no),
                        "list", Api.list(Api.map("title", "提现申请已提交", "time", c.get("add_time"), "done", 1),
                                Api.map("title", "平台审核中", "time", "", "done", 0),
                                Api.map("title", "到账", "time", "", "done", 0))));
            }
            return Api.fail("2002", "提现记录不存在");
        }
    }
}
