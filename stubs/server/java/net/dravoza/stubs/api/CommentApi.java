package net.dravoza.stubs.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: goods comments and the material circle. Comments
 * live in the server state (area "comments": a list, newest first, starting from the seed's
 * "comments") and are made by goodscomment/add; every list below is computed from them.
 */
public class CommentApi implements ApiArea {

    @Override
    public void register(ApiServer server) {
        server.handle("goodscomment/add", this::add);
        server.handle("goodscomment/goods_detail_list", this::goodsList);
        server.handle("goodscomment/self_list", this::selfList);
        server.handle("goodscomment/detail", this::detail);
        server.handle("goodscomment/praise", this::praise);
        server.handle("goodscomment/del", this::delete);
        server.handle("goodscomment/order", this::orderGoods);
        server.handle("material/index", this::material);
        server.handle("material/update_num", this::updateNum);
        server.handle("goodscomment/upload_img", this::uploadImage);
    }

    /**
     * A picture (the multipart "file") sent to the fixed upload host, which the app's setting dravoza.upload.url
     * points here: kept in area "uploads" and served back at the url answered.
     */
    private Object uploadImage(ApiRequest req) {
        byte[] bytes = req.files().get("file");
        if (bytes == null || bytes.length == 0) throw new ApiException("2001", "请选择图片");
        String name = "upload/" + req.state().nextId("upload", 1) + ".jpg";
        req.state().area("uploads").put(name, bytes);
        req.server().handle(name, r -> new Api.Raw(200, "image/jpeg", bytes));
        return Api.ok(Api.map("pic", req.server().baseUrl() + name, "filename", name));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(ServerState st) {
        Map<String, Object> area = st.area("comments");
        Object list = area.get("list");
        if (!(list instanceof List)) {
            List<Map<String, Object>> start = new ArrayList<>();
            for (Object o : st.seedList("comments")) start.add(Api.asMap(o));
            list = start;
            area.put("list", list);
        }
        return (List<Map<String, Object>>) list;
    }

    private static Map<String, Object> find(ServerState st, String gcId) {
        for (Map<String, Object> c : comments(st)) if (gcId.equals(Api.str(c.get("gc_id")))) return c;
        throw new ApiException("2002", "评论不存在");
    }

    private static Map<String, Object> goodsInfo(ServerState st, String gid) {
        Map<String, Object> g = GoodsApi.goodsById(st, gid);
        if (g == null) return Api.map("gid", gid);
        return Api.map("gid", gid, "title", g.get("title"), "price", g.get("sale_price"), "pic", g.get("pic"),
                "back_money", g.get("profit"), "jump_url", GoodsApi.jump("6", "goods_id", gid));
    }

    /** CommentBean.ListBean as the lists show it, with is_praise for the asking user. */
    private static Map<String, Object> row(ApiRequest req, Map<String, Object> c) {
        Map<String, Object> r = new LinkedHashMap<>(c);
        Map<String, Object> u = req.user();
        List<Object> praised = Api.asList(c.get("praised_by"));
        r.remove("praised_by");
        r.put("is_praise", u != null && praised.contains(Api.str(u.get("uid"))) ? 1 : 0);
        r.put("praise_tips", praised.size() + "人觉得有用");
        r.put("goods_info", goodsInfo(req.state(), Api.str(c.get("gid"))));
        return r;
    }

    /** The detail page's comment summary of a goods: the total and its newest two, as the lists show them. */
    static Map<String, Object> summary(ApiRequest req, String gid) {
        List<Object> newest = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> c : comments(req.state())) {
            if (!gid.equals(Api.str(c.get("gid")))) continue;
            if (total++ < 2) newest.add(row(req, c));
        }
        return Api.map("comments_total", total, "labels", new ArrayList<>(), "comments", newest);
    }

    private static Map<String, Object> page(ApiRequest req, List<Map<String, Object>> all) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("size", 20));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(row(req, all.get(i)));
        return Api.map("list", list, "total", all.size(), "has_more_page", page * size < all.size() ? 1 : 0,
                "is_show_comment", 1, "empty_tips", "暂无评价");
    }

    private Object add(ApiRequest req) {
        Map<String, Object> u = req.requireUser();
        String gid = req.param("gid");
        if (GoodsApi.goodsById(req.state(), gid) == null) throw new ApiException("2002", "商品不存在");
        if (req.param("info").trim().isEmpty()) throw new ApiException("2001", "请填写评价内容");
        // img is the JSON array of the uploaded pictures' urls ("[]" for none)
        String imgText = req.param("img").trim();
        List<Object> img = new ArrayList<>(imgText.startsWith("[") ? Api.asList(Json.parse(imgText)) : new ArrayList<>());
        if (!req.param("gc_id").isEmpty()) { // an edit of the user's own comment
            Map<String, Object> c = find(req.state(), req.param("gc_id"));
            if (!Api.str(u.get("uid")).equals(Api.str(c.get("uid")))) throw new ApiException("2001", "只能修改自己的评价");
            c.put("info", req.param("info"));
            c.put("img", img);
            c.put("is_satisfy", req.intParam("is_satisfy", 1));
            return Api.ok(Api.map("comment_id", c.get("gc_id")), "评价成功");
        }
        String gcId = String.valueOf(req.state().nextId("comment", 9001));
        Map<String, Object> c = Api.map("gc_id", gcId, "gid", gid, "uid", Api.str(u.get("uid")),
                "nick_name", u.get("username"), "user_img", u.get("avatar"), "info", req.param("info"), "img", img,
                "is_satisfy", req.intParam("is_satisfy", 1), "type", img.isEmpty() ? 1 : 2, "status", 1,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "praised_by", new ArrayList<>());
        comments(req.state()).add(0, c);
        String sgid = req.param("sgid"); // a line of a received order ("order_no-line"): marked as commented
        for (Map<String, Object> o : OrderApi.orders(req.state())) {
            List<Object> lines = Api.asList(o.get("goods"));
            for (int i = 0; i < lines.size(); i++) {
                if (Api.str(u.get("uid")).equals(Api.str(o.get("uid"))) && sgid.equals(o.get("order_no") + "-" + i)) Api.asMap(lines.get(i)).put("gc_id", gcId);
            }
        }
        return Api.ok(Api.map("comment_id", gcId), "评价成功");
    }

    private Object goodsList(ApiRequest req) {
        String gid = req.param("gid");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : comments(req.state())) {
            // label 2 ("有图") keeps those with pictures; type 3 ("我的点评") the asking user's own
            if (!gid.equals(Api.str(c.get("gid")))) continue;
            if ("2".equals(req.param("label_id")) && Api.asList(c.get("img")).isEmpty()) continue;
            if ("3".equals(req.param("type")) && !Api.str(req.requireUser().get("uid")).equals(Api.str(c.get("uid")))) continue;
            all.add(c);
        }
        Map<String, Object> data = page(req, all);
        data.put("goods_info", goodsInfo(req.state(), gid));
        data.put("label_list", Api.list(Api.map("label_id", "1", "name", "全部"), Api.map("label_id", "2", "name", "有图")));
        return Api.ok(data);
    }

    private Object selfList(ApiRequest req) {
        String uid = Api.str(req.requireUser().get("uid"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : comments(req.state())) if (uid.equals(Api.str(c.get("uid")))) all.add(c);
        return Api.ok(page(req, all));
    }

    private Object detail(ApiRequest req) {
        Map<String, Object> c = find(req.state(), req.param("cid"));
        return Api.ok(Api.map("info", c.get("info"), "time", c.get("time"), "img", c.get("img"),
                "goods_info", goodsInfo(req.state(), Api.str(c.get("gid"))),
                "share_info", Api.map("share_content", c.get("info"), "share_platform", "", "share_url", "")));
    }

    @SuppressWarnings("unchecked")
    private Object praise(ApiRequest req) {
        String uid = Api.str(req.requireUser().get("uid"));
        Map<String, Object> c = find(req.state(), req.param("gc_id"));
        Object p = c.get("praised_by");
        List<Object> praised = p instanceof List ? (List<Object>) p : new ArrayList<>();
        c.put("praised_by", praised);
        if ("3".equals(req.param("type"))) { // a share of the comment (gc_type: the list it was shared from) is counted
            c.put("share_times", Api.num(c.get("share_times")) + 1);
            return Api.ok(Api.map("share_times", c.get("share_times")));
        } else if ("1".equals(req.param("type"))) {
            if (!praised.contains(uid)) praised.add(uid);
        } else {
            praised.remove(uid);
        }
        return Api.ok(Api.map("praise_num", praised.size()));
    }

    private Object delete(ApiRequest req) {
        String uid = Api.str(req.requireUser().get("uid"));
        Map<String, Object> c = find(req.state(), req.param("gc_id"));
        if (!uid.equals(Api.str(c.get("uid")))) throw new ApiException("2001", "只能删除自己的评价");
        comments(req.state()).remove(c);
        return Api.ok(Api.map(), "删除成功");
    }

    /**
     * The goods lines of the user's received orders (status 4), or of the order asked for, each with its button:
     * write a comment (type 53, sgid "order_no-line") or view the one written (type 55).
     */
    private Object orderGoods(ApiRequest req) {
        String uid = Api.str(req.requireUser().get("uid"));
        String orderNo = req.param("orderNo");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : OrderApi.orders(req.state())) {
            if (!uid.equals(Api.str(o.get("uid"))) || Api.num(o.get("status")) != 4) continue;
            if (!orderNo.isEmpty() && !orderNo.equals(Api.str(o.get("order_no")))) continue;
            List<Object> lines = Api.asList(o.get("goods"));
            for (int i = 0; i < lines.size(); i++) {
                Map<String, Object> g = Api.asMap(lines.get(i));
                String gid = Api.str(g.get("goods_id"));
                String cid = Api.str(g.get("gc_id"));
                String[] sku = Api.str(g.get("sku_desc")).split(" ", 2);
                list.add(Api.map("goods_id", gid, "title", g.get("title"), "image", g.get("images"), "money", "¥" + Api.str(g.get("cprice")),
                        "profit_txt", "", "av_zvalue", sku[0], "av_fvalue", sku.length > 1 ? sku[1] : "",
                        "comment_btn", cid.isEmpty()
                                ? Api.map("title", "去评价", "button_type", 1, "jump_url",
                                GoodsApi.jump("53", "gid", gid, "goodsTitle", g.get("title"), "sgid", o.get("order_no") + "-" + i))
                                : Api.map("title", "查看点评", "button_type", 2, "jump_url", GoodsApi.jump("55", "cid", cid))));
            }
        }
        if (list.isEmpty()) return Api.answer(Api.EMPTY, "暂无待点评的商品", Api.map("list", list));
        return Api.ok(Api.map("list", list, "has_more_page", 0, "banner", Api.map("pic", "", "jump_url", "")));
    }

    /**
     * Material posts: every comment with pictures as a goods post (type 1), newest first, then the seed's activity
     * materials ("materials", each of its own type, leading to its subject); a type asked for filters to it.
     */
    private Object material(ApiRequest req) {
        int type = req.intParam("type", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : comments(req.state())) {
            if (type > 1 || Api.asList(c.get("img")).isEmpty()) continue;
            Map<String, Object> g = goodsInfo(req.state(), Api.str(c.get("gid")));
            List<Object> images = new ArrayList<>();
            for (Object i : Api.asList(c.get("img"))) images.add(Api.map("path", i));
            list.add(Api.map("id", Api.num(c.get("gc_id")), "type", 1, "gid", c.get("gid"), "name", g.get("title"),
                    "price", "¥" + Api.str(g.get("price")), "brokerage", g.get("back_money"), "content", c.get("info"),
                    "main_pic", g.get("pic"), "jump_url", g.get("jump_url"), "images", images,
                    "share_num", Api.num(c.get("share_num")), "save_num", Api.num(c.get("save_num")),
                    "share_info", Api.map("share_title", g.get("title"), "appid", "wx_fruitmall", "wxshare_type", 2,
                            "share_url", "pages/goods/detail?gid=" + c.get("gid"),
                            "share_webpager_url", "https://m.fruitmall.example/goods/detail?gid=" + c.get("gid"))));
        }
        for (Object o : req.state().seedList("materials")) {
            Map<String, Object> m = Api.asMap(o);
            Map<String, Object> s = GoodsApi.subject(req.state(), Api.str(m.get("subject_id")));
            if (type != 0 && type != Api.num(m.get("type"))) continue;
            List<Object> images = new ArrayList<>();
            for (Object i : Api.asList(m.get("img"))) images.add(Api.map("path", i));
            list.add(Api.map("id", Api.num(m.get("id")), "type", Api.num(m.get("type")), "name", m.get("name"), "tips", m.get("tips"),
                    "content", m.get("content"), "main_pic", s.get("pic"), "jump_url", GoodsApi.jump("50", "id", s.get("id"), "title", s.get("title")),
                    "images", images, "share_num", Api.num(m.get("share_num")), "save_num", Api.num(m.get("save_num")),
                    "share_info", Api.map("share_title", m.get("name"), "share_content", m.get("tips"), "share_platform", "[1,2]",
                            "share_image", s.get("pic"), "share_url", "https://m.fruitmall.example/subject?sid=" + s.get("id"))));
        }
        return Api.ok(Api.map("list", list, "has_more_page", 0, "screenlist",
                Api.list(Api.map("name", "全部", "type", 0), Api.map("name", "商品", "type", 1), Api.map("name", "活动", "type", 2))));
    }

    /** Counts a save (type 1) or a share (type 2) of a post, of an activity material or of a daily burst material (seed "bursting"). */
    private Object updateNum(ApiRequest req) {
        Map<String, Object> c = null;
        for (Object goods : req.state().seedMap("bursting").values()) {
            for (Object m : Api.asList(goods)) if (req.param("id").equals(Api.str(Api.asMap(m).get("id")))) c = Api.asMap(m);
        }
        for (Object m : req.state().seedList("materials")) if (req.param("id").equals(Api.str(Api.asMap(m).get("id")))) c = Api.asMap(m);
        if (c == null) c = find(req.state(), req.param("id"));
        String key = "1".equals(req.param("type")) ? "save_num" : "share_num";
        c.put(key, Api.num(c.get(key)) + 1);
        return Api.ok(Api.map(key, c.get(key)));
    }
}
