/*
 * Wraps each withdrawal and bank-card endpoint as an Observable of MapBean built by one shared
 * request helper. Every call posts its parameters, together with the common parameters, through
 * DravozaNetEngine. On a "1000" code, an optional Parse callback moves fields from the response's
 * data object into the bean under known keys. Each Observable emits exactly one bean, then
 * completes.
 */
package net.dravoza.app.cash.api;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.app.cash.bean.BankBean;
import net.dravoza.app.cash.bean.WithdrawalsInfoBean;
import net.dravoza.app.cash.bean.WithdrawalsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Withdrawals: the balance page (wallet/info), the check and the request of a withdrawal
 * (cashout/check, cashout/save), the list (cashout/my) and one withdrawal (cashout/info); the bank
 * card it goes to (bankcard/selectdefault, bankcard/add, bankcard/update) and its bank (bankcard/banklist).
 */
public class CashService {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private CashService() {
    }

    /**
     * Copies parsed fields into the bean. It is called only for a "1000" code and always receives
     * a non-null data object.
     */
    private interface Parse {
        void into(MapBean bean, JSONObject data);
    }

    /**
     * Observable.create defers the call, so the POST runs anew on each subscription, on the
     * subscribing thread unless the caller applies a scheduler. A failed request or a non-"1000"
     * code still emits the unparsed bean, so callers must check both codes themselves.
     */
    private static Observable<MapBean> request(final String path, final Map<String, String> params, final Parse parse) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(path), params);
                // Parsing only on "1000" means, for example, that a "2002" answer reaches the
                // caller with no "card" key.
                if (parse != null && "1000".equals(bean.getCode())) {
                    JSONObject json = bean.popJson();
                    JSONObject data = json == null ? null : json.optJSONObject("data");
                    // A missing data object becomes an empty JSONObject, so callbacks never see
                    // null and the beans they parse keep their default values.
                    parse.into(bean, data == null ? new JSONObject() : data);
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getCashInfo() {
        return request(HGUrl.WALLET_INFO, new HashMap<String, String>(), null);
    }

    public static Observable<MapBean> checkWithdraw(String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        return request(HGUrl.CASHOUT_CHECK, params, null);
    }

    /** payToken is what VerifyHelper gave; the answer carries the new "cashout_no". */
    public static Observable<MapBean> withdraw(String payToken, String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("token", payToken);
        params.put("amount", amount);
        return request(HGUrl.CASHOUT_SAVE, params, new Parse() {
            @Override
            public void into(MapBean bean, JSONObject data) {
                // optString yields an empty string when cashout_no is absent.
                bean.put("cashout_no", data.optString("cashout_no"));
            }
        });
    }

    public static Observable<MapBean> getWithdrawalsList(int page, int showType) {
        Map<String, String> params = new HashMap<>();
        // page and show_type are sent as decimal strings.
        params.put("page", String.valueOf(page));
        params.put("show_type", String.valueOf(showType));
        return request(HGUrl.CASHOUT_MY, params, new Parse() {
            @Override
            public void into(MapBean bean, JSONObject data) {
                bean.put("data", JSON.parseObject(data.toString(), WithdrawalsListBean.class));
            }
        });
    }

    public static Observable<MapBean> getWithdrawalsInfo(String cashoutNo) {
        Map<String, String> params = new HashMap<>();
        params.put("cashout_no", cashoutNo);
        return request(HGUrl.CASHOUT_INFO, params, new Parse() {
            @Override
            public void into(MapBean bean, JSONObject data) {
                bean.put("infoBean", JSON.parseObject(data.toString(), WithdrawalsInfoBean.class));
            }
        });
    }

    /** The answer carries the user's card under "card"; code "2002" when none is added yet. */
    public static Observable<MapBean> getDefaultCard() {
        return request(HGUrl.BANKCARD_SELECTDEFAULT, new HashMap<String, String>(), new Parse() {
            @Override
            public void into(MapBean bean, JSONObject data) {
                bean.put("card", JSON.parseObject(data.toString(), BackCardBean.class));
            }
        });
    }

    public static Observable<MapBean> getBankList() {
        return request(HGUrl.BANKCARD_BANKLIST, new HashMap<String, String>(), new Parse() {
            @Override
            public void into(MapBean bean, JSONObject data) {
                // A missing list becomes "[]", so a successful answer always carries a list,
                // possibly empty.
                bean.put("list", JSON.parseArray(data.optJSONArray("list") == null ? "[]"
                        : data.optJSONArray("list").toString(), BankBean.class));
            }
        });
    }

    /** With an empty id the card is added, otherwise the card of that id is changed. */
    public static Observable<MapBean> saveCard(String id, String bankId, String cardNo, String username) {
        Map<String, String> params = new HashMap<>();
        params.put("bank_id", bankId);
        params.put("card_no", cardNo);
        params.put("username", username);
        // Null and empty both mean add. For example, id "" posts bank_id, card_no and username to
        // the add path, while id "7" also sends id to the update path.
        if (id == null || id.isEmpty()) {
            return request(HGUrl.BANKCARD_ADD, params, null);
        }
        params.put("id", id);
        return request(HGUrl.BANKCARD_UPDATE, params, null);
    }
}
