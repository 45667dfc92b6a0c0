package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bank cards withdrawals go to: the bank list (seed "banks"), each user's cards
 * (area "bankcards", uid -> cards, the default first), adding one (bankcard/add, it becomes the
 * default) and changing one (bankcard/update). A card needs a bank of the list, the holder's name
 * and a number of 16 to 19 digits; other entries are refused with code "2001" and a message.
 */
public class BankCardApi implements ApiArea {

    @Override
    public void register(ApiServer s) {
        s.handle("bankcard/banklist", this::bankList);
        s.handle("bankcard/selectdefault", this::selectDefault);
        s.handle("bankcard/add", this::add);
        s.handle("bankcard/update", this::update);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cards(ServerState st, String uid) {
        Map<String, Object> area = st.area("bankcards");
        List<Map<String, Object>> l = (List<Map<String, Object>>) area.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            area.put(uid, l);
        }
        return l;
    }

    private Object bankList(ApiRequest req) {
        req.requireUser();
        return Api.ok(Api.map("list", req.state().seedList("banks")));
    }

    private Object selectDefault(ApiRequest req) {
        req.requireUser();
        List<Map<String, Object>> cards = cards(req.state(), req.uid());
        return cards.isEmpty() ? Api.fail(Api.EMPTY, "暂未添加银行卡") : Api.ok(cards.get(0));
    }

    private Object add(ApiRequest req) {
        req.requireUser();
        Map<String, Object> card = Api.map("id", String.valueOf(req.state().nextId("bankcard", 1)));
        Object refused = fill(req, card);
        if (refused != null) return refused;
        cards(req.state(), req.uid()).add(0, card);
        return Api.ok(card, "银行卡添加成功");
    }

    private Object update(ApiRequest req) {
        req.requireUser();
        for (Map<String, Object> card : cards(req.state(), req.uid())) {
            if (!Api.str(card.get("id")).equals(req.param("id"))) continue;
            Object refused = fill(req, card);
            return refused != null ? refused : Api.ok(card, "银行卡修改成功");
        }
        return Api.fail(Api.EMPTY, "银行卡不存在");
    }

    /** Puts the request's bank, holder and number into the card, or leaves it as it was and gives the refusal. */
    private Object fill(ApiRequest req, Map<String, Object> card) {
        Map<String, Object> bank = null;
        for (Object b : req.state().seedList("banks")) {
            if (Api.str(Api.asMap(b).get("bank_id")).equals(req.param("bank_id"))) bank = Api.asMap(b);
        }
        if (bank == null) return Api.fail("2001", "请选择开户银行");
        if (req.param("username").trim().isEmpty()) return Api.fail("2001", "请输入持卡人姓名");
        if (!req.param("card_no").matches("\\d{16,19}")) return Api.fail("2001", "请输入正确的银行卡号");
        card.put("bank_id", bank.get("bank_id"));
        card.put("bank_name", bank.get("bank_name"));
        card.put("username", req.param("username").trim());
        card.put("card_no", req.param("card_no"));
        return null;
    }
}
