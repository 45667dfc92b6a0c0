package net.dravoza.stubs.api;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: the daily sign-in of the logged-in user.
 * <ul>
 * <li>sign/info: today's state (is_sign), the days signed in a row and in all, and the 7-day
 * progress with its rewards ("sign" seed key: rewards per day, rule text).</li>
 * <li>sign/doing: signs in for today (once a day); every 7th day in a row gives a coupon
 * (sign_type 1), other days sign_type 0.</li>
 * </ul>
 * The user's signed days are kept in the "sign" area by uid.
 */
public class SignApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.handle("sign/info", this::info);
        server.handle("sign/doing", this::doing);
    }

    @SuppressWarnings("unchecked")
    private List<Object> days(ApiRequest req, String uid) {
        return (List<Object>) req.state().area("sign").computeIfAbsent(uid, k -> new ArrayList<Object>());
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    private int streak(List<Object> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (days.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private Object info(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        List<Object> days = days(req, Api.str(user.get("uid")));
        Map<String, Object> seed = req.state().seedMap("sign");
        List<Object> rewards = Api.asList(seed.get("rewards"));
        boolean signedToday = days.contains(LocalDate.now().toString());
        int streak = streak(days);
        int inCycle = streak % 7 == 0 && streak > 0 ? 7 : streak % 7;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(Api.map(
                    "name", "第" + (i + 1) + "天",
                    "selected", i < inCycle ? 1 : 0,
                    "reward", i < rewards.size() ? Api.str(rewards.get(i)) : ""));
        }
        return Api.ok(Api.map(
                "is_sign", signedToday ? 1 : 0,
                "is_first", days.isEmpty() ? 1 : 0,
                "continue_day", String.valueOf(streak),
                "all_continue_day", "累计签到" + days.size() + "天",
                "sign_tips", signedToday ? "今日已签到，明天再来哦" : "连续签到7天可领取优惠券",
                "sign_list", list,
                "btn_tips", signedToday ? "已签到" : "立即签到",
                "rule_tips", "签到规则",
                "rule_info", Api.str(seed.get("rule_info"))));
    }

    private Object doing(ApiRequest req) {
        Map<String, Object> user = req.requireUser();
        List<Object> days = days(req, Api.str(user.get("uid")));
        String today = LocalDate.now().toString();
        if (days.contains(today)) {
            return Api.fail("4001", "今天已经签到过了");
        }
        days.add(today);
        user.put("today_sign", 1);
        int streak = streak(days);
        boolean gift = streak % 7 == 0;
        String amount = Api.str(req.state().seedMap("sign").get("coupon_amount"));
        return Api.ok(Api.map(
                "sign_type", gift ? 1 : 0,
                "head_tips", "签到成功",
                "bottom_tips", "已连续签到" + streak + "天",
                "btn_tips", gift ? "查看优惠券" : "我知道了",
                "btn_url", "",
                "coupon_amount", gift ? amount : "",
                "coupon_tips", gift ? "连续签到7天奖励" : "",
                "continue_tips", "再签到" + (7 - streak % 7) + "天可领取优惠券"), "签到成功");
    }
}
