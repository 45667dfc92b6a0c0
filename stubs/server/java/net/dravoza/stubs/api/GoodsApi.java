package net.dravoza.stubs.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: goods lists, home extras, categories, subjects,
 * search, the daily burst and the goods catalogue (seed keys "goods", "categories", "subjects", "banners",
 * "home", "bursting", "list_rows"). Entries carry jump urls the app's DravozaController opens: type 6 goods detail,
 * 50 subject page, 24 subject goods list, 23 category list, 48 channel, 68 tab goods page, 67 daily
 * burst (the home's resource icons: one channel per first-level category, then seed home.entries).
 * The catalogue is offered to other areas as "goods.sku".
 */
public class GoodsApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.handle("goods/new_list", this::newList);
        server.handle("goods/list", this::channelList);
        server.handle("bursting/detail", this::burstDetail);
        server.handle("goods/home_extra_data", this::homeExtra);
        server.handle("common/bubble", this::bubble);
        server.handle("category/list", this::categoryList);
        server.handle("category/catelist", this::categoryGoods);
        server.handle("subject/lists", this::subjectGoods);
        server.handle("subject/newlist", req -> subjectPage(req, false));
        server.handle("subject/burstinglist", req -> subjectPage(req, true));
        server.handle("goods/newhot", this::newHot);
        server.handle("goods/search", this::search);
        server.handle("common/search_keywords", this::searchKeywords);
        server.handle("goods/detail", this::detail);
        server.handle("page/goods", this::descPage);
        server.handle("goods/extra_actual_data", this::extraData);
        server.handle("goods/sku", this::sku);
        server.handle("favorite/add", this::favoriteAdd);
        server.handle("favorite/cancel", this::favoriteCancel);
        server.handle("favorite/goods_list_id", this::favoriteIds);
        server.handle("favorite/fav_list", this::favoriteList);
        server.handle("favorite/fav_recommend", this::favoriteRecommend);
        server.state().provide("goods.sku", key -> skuByKey(server.state(), Api.str(key)));
    }

    // ---- catalogue helpers ----

    static List<Map<String, Object>> goods(ServerState st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : st.seedList("goods")) out.add(Api.asMap(o));
        return out;
    }

    static Map<String, Object> goodsById(ServerState st, String id) {
        for (Map<String, Object> g : goods(st)) if (id.equals(Api.str(g.get("goods_id")))) return g;
        return null;
    }

    /** The sku (with its goods' title and picture) by sku id, or the first sku of a goods id. */
    static Map<String, Object> skuByKey(ServerState st, String key) {
        for (Map<String, Object> g : goods(st)) {
            for (Object o : Api.asList(g.get("skus"))) {
                Map<String, Object> s = Api.asMap(o);
                if (key.equals(Api.str(s.get("sku_id"))) || key.equals(Api.str(g.get("goods_id")))) {
                    return Api.map("goods_id", g.get("goods_id"), "sku_id", s.get("sku_id"), "title", g.get("title"),
                            "images", g.get("pic"), "cprice", s.get("cprice"), "oprice", g.get("oprice"),
                            "av_zid", g.get("zav_name"), "av_zvalue", s.get("av_zvalue"),
                            "av_fid", g.get("fav_name"), "av_fvalue", s.get("av_fvalue"),
                            "return_amount", g.get("profit"), "stock", s.get("stock"), "order_limit", 10,
                            "start_time", startTime(st, g));
                }
            }
        }
        return null;
    }

    /**
     * A pre-sale goods (seed "starts_in_hours") goes on sale that many hours after it is first asked
     * about (kept in area "goods_presale"); 0 for goods on sale.
     */
    static long startTime(ServerState st, Map<String, Object> g) {
        long hours = Api.num(g.get("starts_in_hours"));
        if (hours <= 0) return 0;
        Object t = st.area("goods_presale").computeIfAbsent(Api.str(g.get("goods_id")),
                k -> System.currentTimeMillis() / 1000 + hours * 3600);
        return Api.num(t);
    }

    static String jump(String type, Object... kv) {
        try {
            return "dravoza://jump?type=" + type + "&content=" + URLEncoder.encode(Json.write(Api.map(kv)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One entry of a goods list as BaseGoodsListBean.GoodsBean reads it. */
    static Map<String, Object> listItem(Map<String, Object> g) {
        String id = Api.str(g.get("goods_id"));
        int stock = 0;
        for (Object o : Api.asList(g.get("skus"))) stock += (int) Api.num(Api.asMap(o).get("stock"));
        return Api.map("goods_id", id, "title", g.get("title"), "pic", g.get("pic"), "main_pic", g.get("pic"),
                "sale_price", g.get("sale_price"), "original_price", g.get("oprice"), "profit", g.get("profit"),
                "profit_text", "赚" + Api.str(g.get("profit")), "sale_txt", "已售" + Api.num(g.get("sales")) + "件",
                "status", stock > 0 ? 1 : 2, "status_txt", stock > 0 ? "" : "已抢光", "cat_topid", g.get("cate_id"),
                "jump_url", jump("6", "goods_id", id), "level_type", 2, "corner", Api.str(g.get("corner")));
    }

    /**
     * A page of items (page from 1) with total (of goods) and has_more_page: the rows of {@link #rows} as they are,
     * goods as {@link #goodsRow} of a list of one per row.
     */
    static Map<String, Object> page(List<Map<String, Object>> all, ApiRequest req) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("size", 20));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i).containsKey("level_type") ? all.get(i) : goodsRow(req, all.get(i), false));
        }
        int total = 0;
        for (Map<String, Object> g : all) if (!Api.str(g.get("goods_id")).isEmpty()) total++;
        return Api.map("goods", items, "total", total, "has_more_page", page * size < all.size() ? 1 : 0);
    }

    // ---- the kinds of a goods list's rows (GoodsListAdapter's level_type) ----

    /**
     * A goods' row as the asking user sees it: 4 for exclusive goods (seed "exclusive"; jump_from 1 shows its price
     * as the exclusive price); in a list of two per row 7 (simple goods, with the profit) for a VIP and 5 for
     * others; else 2.
     */
    static Map<String, Object> goodsRow(ApiRequest req, Map<String, Object> g, boolean twoPerRow) {
        Map<String, Object> item = listItem(g);
        Map<String, Object> u = req.user();
        if (Api.num(g.get("exclusive")) == 1) {
            item.put("level_type", 4);
            item.put("jump_from", 1);
        } else if (twoPerRow) {
            item.put("level_type", u != null && Api.num(u.get("user_level")) > 0 ? 7 : 5);
        }
        return item;
    }

    /**
     * The rows of a list: its goods (grouped by category when {@code groupsOf} names the first-level category,
     * a tab row 1 naming each group, two per row when the seed category says "per_row" 2), and the seed's
     * "list_rows" whose {@code key} is {@code value}, each after the count of goods it names.
     */
    static List<Map<String, Object>> rows(ApiRequest req, List<Map<String, Object>> goods, String key, String value,
                                          String groupsOf) {
        boolean twoPerRow = false;
        Map<String, String> names = categoryNames(req.state());
        for (Object o : req.state().seedList("categories")) {
            Map<String, Object> c = Api.asMap(o);
            if (groupsOf != null && groupsOf.equals(Api.str(c.get("id")))) twoPerRow = Api.num(c.get("per_row")) == 2;
        }
        if (groupsOf != null) {
            List<String> order = categoryIds(req.state(), groupsOf);
            goods.sort(Comparator.comparingInt(g -> order.indexOf(Api.str(g.get("cate_id")))));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        String group = null;
        for (int i = 0; i <= goods.size(); i++) {
            for (Object o : req.state().seedList("list_rows")) {
                Map<String, Object> r = Api.asMap(o);
                if (value.equals(Api.str(r.get(key))) && Api.num(r.get("after")) == i) out.add(seedRow(req, r));
            }
            if (i == goods.size()) break;
            String cate = Api.str(goods.get(i).get("cate_id"));
            if (groupsOf != null && !cate.equals(group)) {
                out.add(Api.map("goods_id", "", "level_type", 1, "level_name", names.get(cate)));
                group = cate;
            }
            out.add(goodsRow(req, goods.get(i), twoPerRow));
        }
        return out;
    }

    /** A seed "list_rows" row opening its subject: banner 3 (the subject's page), brand 6 (its goods, and their list). */
    private static Map<String, Object> seedRow(ApiRequest req, Map<String, Object> r) {
        Map<String, Object> s = subject(req.state(), Api.str(r.get("subject_id")));
        long kind = Api.num(r.get("level_type"));
        Map<String, Object> row = Api.map("goods_id", "", "level_type", kind, "activityname", s.get("title"));
        if (kind == 3) {
            row.put("banner_pic", r.get("pic"));
            row.put("jump_url", jump("50", "id", s.get("id"), "title", s.get("title")));
        } else {
            List<Object> goods = new ArrayList<>();
            for (Map<String, Object> g : subjectGoodsList(req.state(), s)) goods.add(listItem(g));
            row.put("brand_info", Api.map("img", r.get("pic"), "goods_list", goods,
                    "jump_url", jump("24", "id", s.get("id"), "title", s.get("title"))));
        }
        return row;
    }

    // ---- home ----

    private Object newList(ApiRequest req) {
        String tab = req.param("tab_id");
        List<Object> tabs = Api.asList(req.state().seedMap("home").get("time_tabs"));
        if ((tab.isEmpty() || "null".equals(tab)) && !tabs.isEmpty()) tab = Api.str(Api.asMap(tabs.get(0)).get("tab_id"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> g : goods(req.state())) {
            if (tab.isEmpty() || "null".equals(tab) || tab.equals(Api.str(g.get("tab_id")))) all.add(g);
        }
        return Api.ok(page(rows(req, all, "tab_id", tab, null), req));
    }

    private Object homeExtra(ApiRequest req) {
        ServerState st = req.state();
        Map<String, Object> home = st.seedMap("home");
        List<Object> banner = new ArrayList<>();
        for (Object o : st.seedList("banners")) {
            Map<String, Object> b = Api.asMap(o);
            banner.add(Api.map("id", b.get("id"), "title", b.get("title"), "url", b.get("url"),
                    "jump_url", jump("50", "id", b.get("subject_id"), "title", b.get("title"))));
        }
        List<Object> source = new ArrayList<>();
        for (Object o : st.seedList("categories")) {
            Map<String, Object> c = Api.asMap(o);
            source.add(Api.map("name", c.get("text"), "icon", c.get("pic"),
                    "jumpUrl", jump("48", "id", c.get("id"), "title", c.get("text"))));
        }
        for (Object o : Api.asList(home.get("entries"))) {
            Map<String, Object> e = Api.asMap(o);
            source.add(Api.map("name", e.get("name"), "icon", e.get("icon"), "jumpUrl", seedJump(e)));
        }
        // the capsule ads and the module ads' pictures, each with the jump of its seed type and content
        List<Object> capsules = new ArrayList<>();
        for (Object o : Api.asList(home.get("capsule_ads"))) capsules.add(withJump(o));
        List<Object> modules = new ArrayList<>();
        for (Object o : Api.asList(home.get("module_ads"))) {
            Map<String, Object> m = new java.util.LinkedHashMap<>(Api.asMap(o));
            List<Object> children = new ArrayList<>();
            for (Object co : Api.asList(m.get("child_data"))) children.add(withJump(co));
            m.put("child_data", children);
            modules.add(m);
        }
        String tab = req.param("tab_id");
        List<Object> tabs = new ArrayList<>();
        List<Object> seedTabs = Api.asList(home.get("time_tabs"));
        for (int i = 0; i < seedTabs.size(); i++) {
            Map<String, Object> t = new java.util.LinkedHashMap<>(Api.asMap(seedTabs.get(i)));
            boolean sel = tab.isEmpty() || "null".equals(tab) ? i == 0 : tab.equals(Api.str(t.get("tab_id")));
            t.put("is_select", sel ? 1 : 0);
            tabs.add(t);
        }
        return Api.ok(Api.map("banner", banner, "source", source, "time_tabs", tabs,
                "capsule_ads", capsules, "module_ads", modules));
    }

    /** A copy of a seed ad with its jump_url. */
    private static Map<String, Object> withJump(Object ad) {
        Map<String, Object> c = new java.util.LinkedHashMap<>(Api.asMap(ad));
        c.put("jump_url", seedJump(c));
        return c;
    }

    /** The jump of a seed entry: its "type" with its "content" map. */
    private static String seedJump(Map<String, Object> e) {
        Map<String, Object> content = Api.asMap(e.get("content"));
        Object[] pairs = new Object[content.size() * 2];
        int i = 0;
        for (Map.Entry<String, Object> en : content.entrySet()) {
            pairs[i++] = en.getKey();
            pairs[i++] = en.getValue();
        }
        return jump(Api.str(e.get("type")), pairs);
    }

    private Object bubble(ApiRequest req) {
        String goodsId = req.param("goods_id");
        List<Object> out = new ArrayList<>();
        for (Object o : Api.asList(req.state().seedMap("home").get("bubbles"))) {
            Map<String, Object> b = Api.asMap(o);
            if (goodsId.isEmpty() || goodsId.equals(Api.str(b.get("goods_id")))) {
                out.add(Api.map("desc", b.get("desc"), "avatar", b.get("avatar"),
                        "jump_url", jump("6", "goods_id", b.get("goods_id"))));
            }
        }
        return Api.ok(Api.map("bubble", out));
    }

    /** GoodsChannelBean (goods/list): a page of a first-level category's goods, its children as menu icons. */
    private Object channelList(ApiRequest req) {
        String id = req.param("cate1_id");
        List<String> ids = categoryIds(req.state(), id);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> g : goods(req.state())) if (ids.contains(Api.str(g.get("cate_id")))) all.add(g);
        List<Object> menu = new ArrayList<>();
        for (Object o : req.state().seedList("categories")) {
            Map<String, Object> c = Api.asMap(o);
            if (!id.equals(Api.str(c.get("id")))) continue;
            for (Object co : Api.asList(c.get("child"))) {
                Map<String, Object> ch = Api.asMap(co);
                menu.add(Api.map("name", ch.get("text"), "icon", ch.get("pic"),
                        "jumpUrl", jump("23", "cate_id", ch.get("id"), "title", ch.get("text"))));
            }
        }
        Map<String, Object> data = page(rows(req, all, "cate_id", id, id), req);
        data.put("menu_child", menu);
        data.put("ads_list", new ArrayList<>());
        return Api.ok(data);
    }

    // ---- daily burst (seed "bursting": goods id -> its materials) ----

    /** DailyBurstBean: the goods' info and its share materials (pictures type 1, videos type 2). */
    private Object burstDetail(ApiRequest req) {
        Map<String, Object> g = requireGoods(req);
        List<Object> materials = new ArrayList<>();
        for (Object o : Api.asList(req.state().seedMap("bursting").get(Api.str(g.get("goods_id"))))) {
            Map<String, Object> m = new java.util.LinkedHashMap<>(Api.asMap(o));
            m.put("share_info", Api.map("share_content", m.get("content"), "share_platform", "", "share_url", ""));
            materials.add(m);
        }
        return Api.ok(Api.map("goodsInfo", Api.map("title", g.get("title"), "cprice", g.get("sale_price"),
                "sales", g.get("sales"), "corner", Api.str(g.get("corner")), "pic", g.get("pic")), "material_list", materials,
                "topic_jump_url", "", "rank_jump_url", ""));
    }

    // ---- categories ----

    private Object categoryList(ApiRequest req) {
        List<Object> cats = new ArrayList<>();
        for (Object o : req.state().seedList("categories")) {
            Map<String, Object> c = Api.asMap(o);
            List<Object> child = new ArrayList<>();
            child.add(Api.map("text", c.get("text"), "show_type", 1,
                    "jump_url", jump("23", "cate_id", c.get("id"), "title", c.get("text"))));
            for (Object co : Api.asList(c.get("child"))) {
                Map<String, Object> ch = Api.asMap(co);
                child.add(Api.map("text", ch.get("text"), "pic", ch.get("pic"), "show_type", 2,
                        "jump_url", jump("23", "cate_id", ch.get("id"), "title", ch.get("text"))));
            }
            cats.add(Api.map("text", c.get("text"), "child", child, "ads_list", new ArrayList<>()));
        }
        return Api.ok(Api.map("category", cats));
    }

    /** The names of the seed's categories and their children, by id. */
    static Map<String, String> categoryNames(ServerState st) {
        Map<String, String> names = new java.util.HashMap<>();
        for (Object o : st.seedList("categories")) {
            Map<String, Object> c = Api.asMap(o);
            names.put(Api.str(c.get("id")), Api.str(c.get("text")));
            for (Object co : Api.asList(c.get("child"))) names.put(Api.str(Api.asMap(co).get("id")), Api.str(Api.asMap(co).get("text")));
        }
        return names;
    }

    /** The category and its children's ids. */
    static List<String> categoryIds(ServerState st, String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (Object o : st.seedList("categories")) {
            Map<String, Object> c = Api.asMap(o);
            if (id.equals(Api.str(c.get("id")))) {
                for (Object co : Api.asList(c.get("child"))) ids.add(Api.str(Api.asMap(co).get("id")));
            }
        }
        return ids;
    }

    /** The sort tabs the list pages offer (MsortBean): display_type "1" toggles the price order. */
    static List<Object> msort() {
        return Api.list(Api.map("id", "0", "text", "综合", "display_type", "0", "def_select", "1"),
                Api.map("id", "1", "text", "销量", "display_type", "0", "def_select", "0"),
                Api.map("id", "2", "text", "价格", "display_type", "1", "def_select", "0"));
    }

    static void sort(List<Map<String, Object>> list, String msort, String order) {
        Comparator<Map<String, Object>> c = null;
        if ("1".equals(msort)) c = Comparator.comparingLong(g -> Api.num(g.get("sales")));
        if ("2".equals(msort)) c = Comparator.comparingDouble(g -> Api.dec(g.get("sale_price")));
        if (c == null) return;
        if (!"asc".equals(order)) c = c.reversed();
        Collections.sort(list, c);
    }

    private Object categoryGoods(ApiRequest req) {
        List<String> ids = categoryIds(req.state(), req.param("cate_id"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> g : goods(req.state())) if (ids.contains(Api.str(g.get("cate_id")))) all.add(g);
        sort(all, req.param("msort"), req.param("order"));
        Map<String, Object> data = page(all, req);
        data.put("msort", msort());
        return Api.ok(data);
    }

    // ---- subjects ----

    static Map<String, Object> subject(ServerState st, String id) {
        for (Object o : st.seedList("subjects")) {
            Map<String, Object> s = Api.asMap(o);
            if (id.equals(Api.str(s.get("id")))) return s;
        }
        return null;
    }

    static List<Map<String, Object>> subjectGoodsList(ServerState st, Map<String, Object> s) {
        List<Map<String, Object>> all = new ArrayList<>();
        if (s != null) {
            for (Object gid : Api.asList(s.get("goods_ids"))) {
                Map<String, Object> g = goodsById(st, Api.str(gid));
                if (g != null) all.add(g);
            }
        }
        return all;
    }

    private Object subjectGoods(ApiRequest req) {
        Map<String, Object> s = subject(req.state(), req.param("identify"));
        if (s == null) return Api.answer(Api.EMPTY, "专题不存在", page(new ArrayList<>(), req));
        return Api.ok(page(subjectGoodsList(req.state(), s), req));
    }

    /**
     * GoodsSubjectBean: a page of the subject's goods (subject/newlist, the tab page's 新人专享), or with bursting the
     * catalogue's goods on sale by sales (subject/burstinglist, 爆款推荐); the subject's picture is the header section.
     */
    private Object subjectPage(ApiRequest req, boolean bursting) {
        Map<String, Object> s = subject(req.state(), req.param("sid"));
        if (s == null) return Api.answer(Api.EMPTY, "专题不存在", page(new ArrayList<>(), req));
        List<Map<String, Object>> all = bursting ? new ArrayList<>() : subjectGoodsList(req.state(), s);
        if (bursting) {
            for (Map<String, Object> g : goods(req.state())) if (startTime(req.state(), g) == 0) all.add(g);
            sort(all, "1", "desc");
        }
        List<Object> sections = subjectSections(s, req.param("menu_id"), all);
        Map<String, Object> data = page(all, req);
        List<Object> shareImages = new ArrayList<>(); // the new-user share card shows the subject's first goods
        for (Map<String, Object> g : all) {
            if (shareImages.size() < 3) shareImages.add(Api.map("imageUrl", g.get("pic"), "price", "¥" + Api.str(g.get("sale_price"))));
        }
        data.put("share_info", Api.map("share_content", s.get("title"), "share_title", s.get("title"),
                "share_platform", Api.str(s.get("share_platform")), "wxshare_type", Api.num(s.get("wxshare_type")),
                "share_url", "https://m.fruitmall.example/subject?sid=" + s.get("id"), "shareImageList", shareImages));
        data.put("source_data", Api.list(Api.map("type", 1, "is_float", 0,
                "images", Api.list(Api.map("id", s.get("id"), "pic", s.get("pic"), "hw_ratio", 0.4,
                        "jump_url", jump("24", "id", s.get("id"), "title", s.get("title")))))));
        Api.asList(data.get("source_data")).addAll(sections);
        if (all.isEmpty()) return Api.answer(Api.EMPTY, "该专题暂无商品", data);
        return Api.ok(data);
    }

    /**
     * The subject's seed sections after its picture: a navigation section marks the menu asked for (menu_id, else the
     * first) as selected and keeps only the goods of that menu's category (a menu without cate_id keeps them all).
     */
    static List<Object> subjectSections(Map<String, Object> s, String menuId, List<Map<String, Object>> goods) {
        List<Object> out = new ArrayList<>();
        for (Object o : Api.asList(s.get("sections"))) {
            Map<String, Object> section = new java.util.LinkedHashMap<>(Api.asMap(o));
            List<Object> nav = Api.asList(section.get("navigation")), menus = new ArrayList<>();
            int sel = 0;
            for (int i = 0; i < nav.size(); i++) if (menuId.equals(Api.str(Api.asMap(nav.get(i)).get("menu_id")))) sel = i;
            for (int i = 0; i < nav.size(); i++) {
                Map<String, Object> menu = new java.util.LinkedHashMap<>(Api.asMap(nav.get(i)));
                menu.put("is_select", i == sel ? 1 : 0);
                menus.add(menu);
            }
            if (!nav.isEmpty()) {
                String cate = Api.str(Api.asMap(nav.get(sel)).get("cate_id"));
                if (!cate.isEmpty()) goods.removeIf(g -> !cate.equals(Api.str(g.get("cate_id"))));
                section.put("navigation", menus);
            }
            out.add(section);
        }
        return out;
    }

    /** New (list_type 1: latest goods first) or hot (by sales) goods. */
    private Object newHot(ApiRequest req) {
        List<Map<String, Object>> all = goods(req.state());
        if ("1".equals(req.param("list_type"))) {
            Collections.reverse(all);
        } else {
            sort(all, "1", "desc");
        }
        return Api.ok(page(all, req));
    }

    // ---- search ----

    private Object search(ApiRequest req) {
        String kw = req.param("keyword").trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> g : goods(req.state())) {
            if (!kw.isEmpty() && Api.str(g.get("title")).contains(kw)) all.add(g);
        }
        sort(all, req.param("msort"), req.param("order"));
        Map<String, Object> data = page(all, req);
        data.put("msort", msort());
        if (all.isEmpty()) return Api.answer(Api.EMPTY, "没有找到相关商品", data);
        return Api.ok(data);
    }

    private Object searchKeywords(ApiRequest req) {
        Map<String, Object> home = req.state().seedMap("home");
        List<Object> list = new ArrayList<>();
        for (Object k : Api.asList(home.get("search_keywords"))) list.add(Api.map("text", k));
        return Api.ok(Api.map("keyword_list", list, "dark_info", Api.map("text", home.get("dark_keyword"))));
    }

    // ---- goods detail ----

    private static Map<String, Object> requireGoods(ApiRequest req) {
        Map<String, Object> g = goodsById(req.state(), req.param("goods_id"));
        if (g == null) throw new ApiException("2002", "商品不存在");
        return g;
    }

    private static int stock(Map<String, Object> g) {
        int stock = 0;
        for (Object o : Api.asList(g.get("skus"))) stock += (int) Api.num(Api.asMap(o).get("stock"));
        return stock;
    }

    /** GoodsDetailBean: the goods info and pictures, its description page, and other goods to like when it is sold out. */
    private Object detail(ApiRequest req) {
        Map<String, Object> g = requireGoods(req);
        String id = Api.str(g.get("goods_id"));
        int stock = stock(g);
        // The "you may like" overlay is for sold-out goods only.
        List<Object> like = new ArrayList<>();
        for (Map<String, Object> o : goods(req.state())) {
            if (stock == 0 && !id.equals(Api.str(o.get("goods_id")))) like.add(listItem(o));
        }
        Map<String, Object> info = Api.map("goods_id", id, "goodsno", "G" + id, "title", g.get("title"),
                "title_long", g.get("title"), "cprice", g.get("sale_price"), "brokerage", g.get("profit"),
                "sale_nums", "已售" + Api.num(g.get("sales")) + "件", "share_content", g.get("desc"),
                "is_vip", "0", "cat_topid", g.get("cate_id"), "buy_button_type", 0,
                "images", g.get("images"), "desc_pic_info", g.get("images"),
                "attr_info", Api.list(Api.map("attr_name", "规格", "attr_value", g.get("zav_name"))),
                "service_promise", promise(req.state()), "vedios", Api.asList(g.get("vedios")),
                "like_list", like, "h5_url", req.server().baseUrl() + "page/goods?goods_id=" + id,
                "comment_info", CommentApi.summary(req, id));
        return Api.ok(Api.map("info", info));
    }

    /** The goods' description page (the detail's h5_url): its title, description and pictures. */
    private Object descPage(ApiRequest req) {
        Map<String, Object> g = requireGoods(req);
        return Api.page(Api.str(g.get("title")), Api.list(g.get("desc")), Api.asList(g.get("images")));
    }

    /** The service promises of the seed ("service_promise": key and value each), joined into the detail's line. */
    private static Map<String, Object> promise(ServerState st) {
        StringBuilder line = new StringBuilder();
        for (Object o : st.seedList("service_promise")) line.append(line.length() == 0 ? "" : " · ").append(Api.asMap(o).get("key"));
        return Api.map("item_str", line.toString(), "detail", st.seedList("service_promise"));
    }

    /** GoodsDetailExtraBean: share info and comment count. */
    private Object extraData(ApiRequest req) {
        Map<String, Object> g = requireGoods(req);
        // The coupons of the cart area's seed, each marked received ("2") or not ("1") for the asking user.
        Map<String, Object> u = req.user();
        Object mine = u == null ? null : req.state().area("coupon_received").get(Api.str(u.get("uid")));
        List<Object> coupons = new ArrayList<>();
        for (Object o : Api.asList(req.state().seedMap("cart").get("coupons"))) {
            Map<String, Object> c = Api.asMap(o);
            boolean got = mine instanceof List && ((List<?>) mine).contains(Api.str(c.get("c_id")));
            coupons.add(Api.map("c_id", c.get("c_id"), "c_name", c.get("c_name"), "amount", c.get("amount"),
                    "threshold_item", c.get("threshold_tips"), "threshold_tips", c.get("threshold_tips"),
                    "effect_time", c.get("effect_time"), "receive_status", got ? "2" : "1", "coudan_url", c.get("coudan_url")));
        }
        return Api.ok(Api.map("comment_count", CommentApi.summary(req, Api.str(g.get("goods_id"))).get("comments_total"),
                "coupon_info", Api.map("threshold_str", coupons.isEmpty() ? "" : "领券", "list", coupons),
                "share_info", Api.map("share_content", g.get("title"), "share_platform", "", "share_url", "",
                        "wxshare_type", Api.num(g.get("wxshare_type")), "share_title", g.get("title"), "appid", "wx_fruitmall",
                        "share_image", Api.asList(g.get("images")).isEmpty() ? "" : Api.asList(g.get("images")).get(0),
                        "share_webpager_url", "https://m.fruitmall.example/goods/detail?gid=" + g.get("goods_id"))));
    }

    /**
     * The running flash sale of a goods (seed "flashsale": cprice, brokerage, stock, hours): it ends that many hours
     * after it is first asked about (kept in area "goods_flashsale"); null when the goods has none or it has ended.
     */
    static Map<String, Object> flashSale(ServerState st, Map<String, Object> g) {
        Map<String, Object> f = Api.asMap(g.get("flashsale"));
        if (f.isEmpty()) return null;
        long end = Api.num(st.area("goods_flashsale").computeIfAbsent(Api.str(g.get("goods_id")),
                k -> System.currentTimeMillis() + Api.num(f.get("hours")) * 3600000L));
        return end > System.currentTimeMillis() ? Api.map("status", "5", "title", "限时抢购", "cprice", f.get("cprice"),
                "brokerage", f.get("brokerage"), "origin_amount", "¥" + Api.str(g.get("sale_price")), "lefttime",
                end - System.currentTimeMillis(), "lefttime_desc", "距结束", "desc_left", "限时抢购",
                "desc_right", "仅剩" + Api.num(f.get("stock")) + "件") : null;
    }

    /** SKUInfoBean: the goods' skus with their two attributes, prices and stock, and its running flash sale. */
    private Object sku(ApiRequest req) {
        Map<String, Object> g = requireGoods(req);
        String id = Api.str(g.get("goods_id"));
        Map<String, Object> flash = flashSale(req.state(), g);
        long flashStock = flash == null ? 0 : Api.num(Api.asMap(g.get("flashsale")).get("stock"));
        List<Object> skus = new ArrayList<>();
        for (Object o : Api.asList(g.get("skus"))) {
            Map<String, Object> k = Api.asMap(o);
            String status = Api.num(k.get("stock")) > 0 ? "2" : "1";
            skus.add(Api.map("sku_id", k.get("sku_id"), "si_id", id, "av_zid", "z_" + k.get("av_zvalue"),
                    "av_fid", Api.str(k.get("av_fvalue")).isEmpty() ? "" : "f_" + k.get("av_fvalue"), // no second attribute: no id
                    "av_zvalue", k.get("av_zvalue"), "av_fvalue", k.get("av_fvalue"),
                    "cprice", k.get("cprice"), "price", k.get("cprice"), "brokerage", g.get("profit"),
                    "status", status, "status_text", "2".equals(status) ? "" : "已抢光",
                    "stock", k.get("stock"), "sale_stock", k.get("stock"), "over_msg", "该规格最多可购买" + Api.num(k.get("stock")) + "件",
                    "flashsale_cprice", flash == null ? "" : flash.get("cprice"), "flashsale_brokerage", flash == null ? "" : flash.get("brokerage"),
                    "flashsale_stock", Math.min(flashStock, Api.num(k.get("stock"))),
                    "flashsale_over_msg", "超出抢购库存" + flashStock + "件，超出部分按原价购买"));
        }
        int stock = stock(g);
        long start = startTime(req.state(), g); // before its start a goods offers "add to cart and remind me" (status "3")
        boolean presale = start > System.currentTimeMillis() / 1000;
        return Api.ok(Api.map("info", Api.map("stock", stock, "sale_stock", stock, "status", presale ? "3" : stock > 0 ? "2" : "1",
                "status_text", presale ? "加入购物车并提醒我" : stock > 0 ? "" : "已抢光", "status_event", 0, "start_time", start, "cancel_remind_txt", "取消提醒",
                "zav_name", g.get("zav_name"), "fav_name", g.get("fav_name"), "cprice", g.get("sale_price"), "sale_img", g.get("pic"),
                "brokerage", g.get("profit")),
                "sku", skus, "flashsale", flash == null ? Api.map() : flash, "button_text", Api.map("cart_text", "加入购物车", "buy_text", "立即购买", "share_text", "分享")));
    }

    // ---- favourites (per user, area "favorites": uid -> list of goods ids, newest first) ----

    @SuppressWarnings("unchecked")
    private static List<Object> favorites(ApiRequest req) {
        Map<String, Object> u = req.requireUser();
        Map<String, Object> area = req.state().area("favorites");
        String uid = Api.str(u.get("uid"));
        Object list = area.get(uid);
        if (!(list instanceof List)) {
            list = new ArrayList<>();
            area.put(uid, list);
        }
        return (List<Object>) list;
    }

    private Object favoriteAdd(ApiRequest req) {
        List<Object> fav = favorites(req);
        String id = Api.str(requireGoods(req).get("goods_id"));
        if (!fav.contains(id)) fav.add(0, id);
        return Api.ok(Api.map(), "收藏成功");
    }

    private Object favoriteCancel(ApiRequest req) {
        List<Object> fav = favorites(req);
        for (String id : req.param("goods_id").split(",")) {
            fav.remove(id);
            recommended(req).remove(id);
        }
        return Api.ok(Api.map(), "取消收藏成功");
    }

    private Object favoriteIds(ApiRequest req) {
        StringBuilder sb = new StringBuilder();
        for (Object id : favorites(req)) sb.append(sb.length() == 0 ? "" : ",").append(id);
        return Api.ok(Api.map("goods_id_list", sb.toString()));
    }

    /** FavListBean.GoodsListBean of a goods. */
    private static Map<String, Object> favItem(Map<String, Object> g, int recommend) {
        String id = Api.str(g.get("goods_id"));
        return Api.map("goods_id", id, "title", g.get("title"), "main_pic", g.get("pic"), "sale_price", g.get("sale_price"),
                "profit_text", "赚" + Api.str(g.get("profit")), "detail_url", jump("6", "goods_id", id),
                "recommend_status", recommend);
    }

    /** The user's recommended favourites (area "favorite_recommend": uid -> goods ids). */
    @SuppressWarnings("unchecked")
    private static List<Object> recommended(ApiRequest req) {
        return (List<Object>) req.state().area("favorite_recommend").computeIfAbsent(req.uid(), k -> new ArrayList<>());
    }

    private Object favoriteList(ApiRequest req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object id : favorites(req)) {
            Map<String, Object> g = goodsById(req.state(), Api.str(id));
            if (g != null) all.add(g);
        }
        int page = Math.max(1, req.intParam("page", 1));
        int size = 20;
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(favItem(all.get(i), recommended(req).contains(Api.str(all.get(i).get("goods_id"))) ? 2 : 1));
        }
        return Api.ok(Api.map("goods_list", items, "has_more_page", page * size < all.size() ? "1" : "0", "top_explain", ""));
    }

    /** Sets (status 1) or clears (0) the recommend flag of a favourite. */
    private Object favoriteRecommend(ApiRequest req) {
        String id = Api.str(requireGoods(req).get("goods_id"));
        List<Object> rec = recommended(req);
        rec.remove(id);
        if ("1".equals(req.param("status"))) rec.add(0, id);
        return Api.ok(Api.map(), "1".equals(req.param("status")) ? "已添加推荐" : "已取消推荐");
    }
}
