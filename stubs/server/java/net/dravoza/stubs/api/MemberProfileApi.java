package net.dravoza.stubs.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Area P4 (personal centre settings): profile changes kept on the server's user (avatar, name,
 * WeChat name, auto-update flags, WeChat card picture, VIP certification and its agreement page) and the change of mobile,
 * which checks the verified WeChat account and the SMS code the login area keeps ("sms.code") and
 * starts a new session. Uploaded pictures are kept and served at member/picture?id=N.
 */
public class MemberProfileApi implements ApiArea {

    @Override
    public void register(ApiServer s) {
        s.handle("member/updatebaseinfo", this::updateBaseInfo);
        s.handle("member/avatarupdate", this::avatarUpdate);
        s.handle("member/autoupdate", this::autoUpdate);
        s.handle("member/autoupdateset", this::autoUpdate);
        s.handle("member/weixinpic", this::weixinPic);
        s.handle("member/uploadweixinpic", this::uploadWeixinPic);
        s.handle("member/updatemobile", this::updateMobile);
        s.handle("member/picture", this::picture);
        s.handle("vip/getcert", this::getCert);
        s.handle("vip/savecert", this::saveCert);
        s.handle("vip/agreement", this::agreement);
        s.handle("page/agreement", this::agreementPage);
    }

    static String str(Map<String, Object> m, String key) {
        return MemberCenterApi.str(m, key);
    }

    private Object updateBaseInfo(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        if (req.has("avatar") && !req.param("avatar", "").isEmpty()) user.put("avatar", req.param("avatar"));
        if (req.has("nickname") && !req.param("nickname", "").isEmpty()) user.put("username", req.param("nickname"));
        if (req.has("wxname")) user.put("wxname", req.param("wxname", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", str(user, "avatar"));
        data.put("username", str(user, "username"));
        data.put("wxname", str(user, "wxname"));
        data.put("sign", req.sign());
        return Api.ok(data, "修改成功");
    }

    private Object avatarUpdate(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String pic = req.param("pic", "");
        if (pic.isEmpty()) return Api.fail("2106", "请选择头像");
        if (!"2".equals(req.param("type", ""))) pic = keepPicture(req, pic);
        if (pic == null) return Api.fail("2106", "请选择头像");
        user.put("avatar", pic);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", pic);
        return Api.ok(data, "头像修改成功");
    }

    private Object autoUpdate(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        if (req.has("autoupdate")) user.put("autoupdate", req.intParam("autoupdate", 0));
        if (req.has("rsync")) user.put("rsync", req.intParam("rsync", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("autoupdate", CartApi.intOf(user.get("autoupdate")));
        data.put("rsync", CartApi.intOf(user.get("rsync")));
        return Api.ok(data, "设置成功");
    }

    private Object weixinPic(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_allow_upload", VipFansApi.isVip(user) ? "1" : "0");
        data.put("weixin_pic", str(user, "weixin_pic"));
        return Api.ok(data);
    }

    private Object uploadWeixinPic(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String pic = req.param("pic", "");
        if (!pic.isEmpty()) pic = keepPicture(req, pic);
        if (pic == null || pic.isEmpty()) return Api.fail("2106", "请上传微信二维码");
        user.put("weixin_pic", pic);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("weixin_pic", pic);
        return Api.ok(data, "上传成功");
    }

    private Object updateMobile(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String mobile = req.param("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) return Api.fail("2108", "请输入正确的手机号");
        Map<String, Object> other = req.state().userByMobile(mobile);
        if (other != null && other != user) return Api.fail("2109", "该手机号已被使用");
        if (!req.param("openid", "").equals(str(user, "wx_openid"))) return Api.fail("3006", "微信账号与当前账号不符");
        Object expected = req.state().ask("sms.code", mobile, null);
        if (expected == null || !String.valueOf(expected).equals(req.param("code", ""))) return Api.fail("2110", "验证码错误");
        user.put("mobile", mobile);
        String sign = req.state().login(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", mobile);
        data.put("sign", sign);
        return Api.ok(data, "手机号修改成功");
    }

    /** Keeps an uploaded picture (Base64) and answers the address it is served at; null when it is no Base64. */
    static String keepPicture(ApiRequest req, String base64) {
        try {
            java.util.Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String id = String.valueOf(req.state().nextId("p4_picture", 1));
        Api.asMap(req.state().area("p4").computeIfAbsent("pictures", k -> new LinkedHashMap<String, Object>())).put(id, base64);
        return req.server().baseUrl() + "member/picture?id=" + id;
    }

    /** An uploaded picture, as an image. */
    private Object picture(ApiRequest req) {
        Object pic = Api.asMap(req.state().area("p4").get("pictures")).get(req.param("id", ""));
        if (pic == null) return new Api.Raw(404, "text/plain", new byte[0]);
        return new Api.Raw(200, "image/jpeg", java.util.Base64.getMimeDecoder().decode(String.valueOf(pic)));
    }

    private Object getCert(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", str(user, "cert_name"));
        data.put("cert_no", str(user, "cert_no"));
        return Api.ok(data);
    }

    private Object saveCert(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        String name = req.param("name", "").trim();
        String certNo = req.param("cert_no", "").trim();
        if (name.isEmpty() || !certNo.matches("\\d{17}[\\dXx]")) return Api.fail("2111", "请填写正确的姓名和身份证号");
        user.put("cert_name", name);
        user.put("cert_no", certNo);
        return Api.ok(new LinkedHashMap<>(), "认证成功");
    }

    /** Signs the member agreement; only after the certification was saved. */
    private Object agreement(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        if (str(user, "cert_no").isEmpty()) return Api.fail("2112", "请先完成身份认证");
        user.put("agreement_signed", 1);
        return Api.ok(new LinkedHashMap<>(), "签约成功");
    }

    /** The agreement page (the setting's agreement_url): the seed's "p4_vip_agreement", its title and clauses. */
    private Object agreementPage(ApiRequest req) {
        Map<String, Object> a = req.state().seedMap("p4_vip_agreement");
        return Api.page(str(a, "title"), Api.asList(a.get("clauses")), Api.list());
    }
}
