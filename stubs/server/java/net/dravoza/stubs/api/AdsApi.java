package net.dravoza.stubs.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: the ads.
 * <ul>
 * <li>ads/list: the full-screen and popup ads whose time window (start_time..end_time, in
 * seconds) holds the time of the request.</li>
 * <li>ads/info: the ads of the placement named by "location".</li>
 * </ul>
 */
public class AdsApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.handle("ads/list", this::list);
        server.handle("ads/info", this::info);
    }

    private Object list(ApiRequest req) {
        Map<String, Object> ads = req.state().seedMap("ads");
        long now = System.currentTimeMillis() / 1000;
        return Api.ok(Api.map(
                "full_ads", current(ads.get("full_ads"), now),
                "popup_ads", current(ads.get("popup_ads"), now)));
    }

    private static List<Object> current(Object list, long now) {
        List<Object> out = new ArrayList<>();
        for (Object o : Api.asList(list)) {
            Map<String, Object> ad = Api.asMap(o);
            if (Api.num(ad.get("start_time")) < now && now < Api.num(ad.get("end_time"))) {
                out.add(ad);
            }
        }
        return out;
    }

    private Object info(ApiRequest req) {
        String location = req.param("location");
        List<Object> list = Api.asList(Api.asMap(req.state().seedMap("ads").get("info")).get(location));
        if (list.isEmpty()) {
            return Api.answer(Api.EMPTY, "暂无广告", Api.map("list", list));
        }
        return Api.ok(Api.map("list", list));
    }
}
