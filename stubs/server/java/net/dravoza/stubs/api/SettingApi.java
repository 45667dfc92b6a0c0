package net.dravoza.stubs.api;

import java.util.Map;

/**
 * Part of the stand-in for the app's API server: the start-up settings.
 * <ul>
 * <li>setting/init: the requesting user's level flags (the guest defaults when not logged in), the
 * cart limits with the number of goods in the user's cart (asked of the cart area as
 * "cart.count"), and the server environment.</li>
 * <li>setting/appinit: the app's switches and urls ("config") and the main-page notice.</li>
 * <li>setting/vercheck: whether a newer version than the sent version_code exists.</li>
 * </ul>
 */
public class SettingApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.handle("setting/init", this::init);
        server.handle("setting/appinit", this::appInit);
        server.handle("setting/vercheck", this::verCheck);
    }

    private Object init(ApiRequest req) {
        ServerState state = req.state();
        Map<String, Object> setting = state.seedMap("setting");
        Map<String, Object> user = req.user();
        Map<String, Object> src = user != null ? user : Api.asMap(setting.get("guest"));
        Map<String, Object> userData = Api.map(
                "user_level", Api.num(src.get("user_level")),
                "vip_expired", Api.num(src.get("vip_expired")),
                "is_try", Api.num(src.get("is_try")),
                "is_new_user", Api.num(src.get("is_new_user")));
        Map<String, Object> cartSetting = Api.asMap(setting.get("cart"));
        Object count = user == null ? 0 : state.ask("cart.count", req.uid(), 0);
        Map<String, Object> cart = Api.map(
                "num", count,
                "sku_limit", Api.num(cartSetting.get("sku_limit")),
                "total_limit", Api.num(cartSetting.get("total_limit")));
        return Api.ok(Api.map("user", userData, "cart", cart, "environment", Api.str(setting.get("environment"))));
    }

    private Object appInit(ApiRequest req) {
        Map<String, Object> setting = req.state().seedMap("setting");
        return Api.ok(Api.map("config", setting.get("config"), "notice", setting.get("notice")));
    }

    private Object verCheck(ApiRequest req) {
        Map<String, Object> version = Api.asMap(req.state().seedMap("setting").get("version"));
        long latest = Api.num(version.get("version_code"));
        long current = req.intParam("version_code", 0);
        boolean newer = latest > current;
        return Api.ok(Api.map(
                "has_new", newer ? 1 : 0,
                "version_code", latest,
                "version_name", Api.str(version.get("version_name")),
                "download_url", newer ? Api.str(version.get("download_url")) : "",
                "content", newer ? Api.str(version.get("content")) : "",
                "force_update", newer ? Api.num(version.get("force_update")) : 0));
    }
}
