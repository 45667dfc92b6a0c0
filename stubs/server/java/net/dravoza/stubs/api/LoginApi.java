/*
 * Registers the login routes on the ApiServer. Sent SMS codes and issued tokens are kept in the
 * shared "login" state area and exposed through the "sms.code" and "sms.token" providers. A code
 * is removed once it matches, so it works only once. Every successful login path ends in login(),
 * which refuses a user marked frozen, starts the session and answers the userinfo map.
 */
package net.dravoza.stubs.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in for the app's API server: SMS codes, the logins and the user's own data.
 * <ul>
 * <li>msgcode/send (mobile, type): makes a 6-digit code for the mobile, kept in the "login" area
 * under "codes" (a test reads it there, as a user reads the SMS); type "login" for an unknown
 * mobile answers "3889" (not registered, WeChat first).</li>
 * <li>msgcode/check (mobile, code): a sent code gives a one-use token.</li>
 * <li>user/quicklogin (mobile, code), user/login (username = mobile or name, password),
 * oauth/bindlogin (openid), oauth/bindreg (mobile, code, openid, nickname, picurl: binds the
 * WeChat account to the mobile's user, registering a new one): start a session and answer
 * data.userinfo; a user marked "frozen": 1 is refused with 30003 (account frozen).</li>
 * <li>oauth/logincheck (openid): data.is_reg / data.is_bind_mobile.</li>
 * <li>member/userinfo, member/getbidata: the logged-in user; sign/openremind (status): the
 * user's sign-in reminder switch.</li>
 * <li>member/checkweixin (openid): passes when the openid is the WeChat account bound to the
 * logged-in user (before the mobile is changed).</li>
 * </ul>
 */
public class LoginApi implements ApiArea {
    private final Random random = new Random();

    @Override
    public void register(ApiServer server) {
        server.handle("msgcode/send", this::sendCode);
        server.handle("msgcode/check", this::checkCode);
        server.handle("user/quicklogin", this::quickLogin);
        server.handle("user/login", this::passwordLogin);
        server.handle("oauth/logincheck", this::loginCheck);
        server.handle("oauth/bindlogin", this::bindLogin);
        server.handle("oauth/bindreg", this::bindReg);
        server.handle("member/userinfo", this::userInfo);
        server.handle("member/getbidata", this::biData);
        server.handle("sign/openremind", this::openRemind);
        server.handle("member/checkweixin", this::checkWeixin);
        server.state().provide("sms.code", mobile -> Api.asMap(server.state().area("login").get("codes")).get(Api.str(mobile)));
        server.state().provide("sms.token", token -> Api.asMap(server.state().area("login").get("tokens")).get(Api.str(token)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> codes(ApiRequest req) {
        return (Map<String, Object>) req.state().area("login").computeIfAbsent("codes", k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tokens(ApiRequest req) {
        return (Map<String, Object>) req.state().area("login").computeIfAbsent("tokens", k -> new LinkedHashMap<String, Object>());
    }

    private Object sendCode(ApiRequest req) {
        String mobile = req.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Api.fail("3001", "请输入正确的手机号");
        }
        if ("login".equals(req.param("type")) && req.state().userByMobile(mobile) == null) {
            return Api.fail("3889", "账号未注册，首次登录，请先前往微信授权");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes(req).put(mobile, code);
        return Api.ok(Api.map(), "验证码已发送");
    }

    /** True when code is the one sent to mobile; the code is used up. */
    private boolean useCode(ApiRequest req, String mobile, String code) {
        Object sent = codes(req).get(mobile);
        if (sent != null && sent.equals(code)) {
            codes(req).remove(mobile);
            return true;
        }
        return false;
    }

    private Object checkCode(ApiRequest req) {
        if (!useCode(req, req.param("mobile"), req.param("code"))) {
            return Api.fail("3002", "验证码错误");
        }
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens(req).put(token, req.param("mobile"));
        return Api.ok(Api.map("token", token));
    }

    private Object quickLogin(ApiRequest req) {
        String mobile = req.param("mobile");
        if (!useCode(req, mobile, req.param("code"))) {
            return Api.fail("3002", "验证码错误");
        }
        Map<String, Object> user = req.state().userByMobile(mobile);
        if (user == null) {
            return Api.fail("3889", "账号未注册，首次登录，请先前往微信授权");
        }
        return login(req, user);
    }

    private Object passwordLogin(ApiRequest req) {
        String name = req.param("username");
        Map<String, Object> user = req.state().userByMobile(name);
        if (user == null) {
            for (Map<String, Object> u : req.state().users()) {
                if (Api.str(u.get("username")).equals(name)) {
                    user = u;
                }
            }
        }
        if (user == null || !Api.str(user.get("password")).equals(req.param("password"))) {
            return Api.fail("3003", "账号或密码错误");
        }
        return login(req, user);
    }

    private Map<String, Object> userByOpenid(ApiRequest req, String openid) {
        if (openid.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : req.state().users()) {
            if (openid.equals(Api.str(u.get("wx_openid")))) {
                return u;
            }
        }
        return null;
    }

    private Object loginCheck(ApiRequest req) {
        Map<String, Object> user = userByOpenid(req, req.param("openid"));
        return Api.ok(Api.map(
                "is_reg", user != null ? "1" : "0",
                "is_bind_mobile", user != null && !Api.str(user.get("mobile")).isEmpty() ? "1" : "0"));
    }

    private Object bindLogin(ApiRequest req) {
        Map<String, Object> user = userByOpenid(req, req.param("openid"));
        if (user == null) {
            return Api.fail("3004", "微信账号未绑定");
        }
        return login(req, user);
    }

    private Object bindReg(ApiRequest req) {
        String mobile = req.param("mobile");
        if (req.param("openid").isEmpty()) {
            return Api.fail("3005", "微信授权信息缺失");
        }
        if (!useCode(req, mobile, req.param("code"))) {
            return Api.fail("3002", "验证码错误");
        }
        Map<String, Object> user = req.state().userByMobile(mobile);
        if (user == null) {
            user = req.state().addUser(Api.map(
                    "h_uid", "",
                    "mobile", mobile,
                    "password", "",
                    "username", req.param("nickname", mobile),
                    "avatar", req.param("picurl"),
                    "user_level", 0, "vip_expired", 0, "is_try", 0, "is_new_user", 1,
                    "has_vip_watch", 0));
            user.put("h_uid", "h" + Api.str(user.get("uid")));
        }
        user.put("wx_openid", req.param("openid"));
        if (!req.param("nickname").isEmpty()) {
            user.put("wxname", req.param("nickname"));
        }
        return login(req, user);
    }

    private Object login(ApiRequest req, Map<String, Object> user) {
        if (Api.num(user.get("frozen")) == 1) {
            return Api.fail("30003", "账号已被冻结");
        }
        req.state().login(user);
        return Api.ok(Api.map("userinfo", userInfo(user)), "登录成功");
    }

    /** The user's fields as the app's UserBean reads them (no password). */
    static Map<String, Object> userInfo(Map<String, Object> u) {
        return Api.map(
                "uid", Api.str(u.get("uid")),
                "h_uid", Api.str(u.get("h_uid")),
                "sign", Api.str(u.get("sign")),
                "username", Api.str(u.get("username")),
                "avatar", Api.str(u.get("avatar")),
                "mobile", Api.str(u.get("mobile")),
                "weixin_pic", Api.str(u.get("weixin_pic")),
                "wxname", Api.str(u.get("wxname")),
                "user_level", Api.num(u.get("user_level")),
                "vip_expired", Api.num(u.get("vip_expired")),
                "is_try", Api.num(u.get("is_try")),
                "is_new_user", Api.num(u.get("is_new_user")),
                "hg_code", Api.str(u.get("hg_code")),
                "card_no", Api.str(u.get("card_no")),
                "autoupdate", u.containsKey("autoupdate") ? Api.num(u.get("autoupdate")) : 1,
                "has_coupon", Api.num(u.get("has_coupon")),
                "coupon_money", Api.str(u.get("coupon_money")),
                "has_vip_watch", u.containsKey("has_vip_watch") ? Api.num(u.get("has_vip_watch")) : 1,
                "is_infocomplete", Api.num(u.get("is_infocomplete")),
                "open_sign_remind", Api.num(u.get("open_sign_remind")),
                "today_sign", Api.num(u.get("today_sign")));
    }

    private Object userInfo(ApiRequest req) {
        return Api.ok(Api.map("userinfo", userInfo(req.requireUser())));
    }

    private Object biData(ApiRequest req) {
        Map<String, Object> u = req.requireUser();
        return Api.ok(Api.map(
                "uid", Api.str(u.get("uid")),
                "name", Api.str(u.get("username")),
                "user_level", Api.num(u.get("user_level")),
                "is_new_user", Api.num(u.get("is_new_user"))));
    }

    private Object openRemind(ApiRequest req) {
        Map<String, Object> u = req.requireUser();
        int status = req.intParam("status", 0) == 1 ? 1 : 0;
        u.put("open_sign_remind", status);
        return Api.ok(Api.map("status", status), status == 1 ? "签到提醒已开启" : "签到提醒已关闭");
    }

    private Object checkWeixin(ApiRequest req) {
        Map<String, Object> u = req.requireUser();
        String openid = req.param("openid");
        if (openid.isEmpty() || !openid.equals(Api.str(u.get("wx_openid")))) {
            return Api.fail("3006", "微信账号与当前账号不符");
        }
        return Api.ok(Api.map());
    }
}
