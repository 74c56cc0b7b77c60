// A small working replacement of the app's API server (not the real one): products, orders, teachers, promotion, update.
package com.lannelix.fashuobao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannelix.fashuobao.server.ApiServer.ApiError;
import com.lannelix.fashuobao.server.ApiServer.Call;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Orders only get an id here; nothing marks one paid and no purchase is recorded by them. */
class Shop {
    private final ApiServer s;
    private int orders;

    Shop(ApiServer s) {
        this.s = s;
        s.route("product/get", this::subjectProduct);
        s.route("fsb/exam/getProduct", this::examProduct);
        s.route("order/get", this::order);
        s.route("teacher/get", this::teachers);
        s.route("activity/setting/get", this::promotion);
        s.route("fsb/sys/update", this::update);
    }

    /** The catalogue entry for a product id: "p_<subject>_<category>" or "e_<exam>". */
    private Map<String, Object> product(String productId) throws ApiError {
        String[] p = productId.split("_");
        JsonObject def = null;
        if (p.length == 3 && p[0].equals("p")) {
            JsonObject products = s.content.subject(ApiServer.intOr(p[1], 0)).getAsJsonObject("products");
            def = products.has(p[2]) ? products.getAsJsonObject(p[2]) : null;
        } else if (p.length == 2 && p[0].equals("e")) {
            for (JsonElement e : s.content.root.getAsJsonArray("exams")) {
                if (e.getAsJsonObject().get("exam_id").getAsString().equals(p[1])) def = e.getAsJsonObject().getAsJsonObject("product");
            }
        }
        if (def == null) throw new ApiError(30001, "商品不存在");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("productId", productId);
        r.put("name", def.get("name").getAsString());
        r.put("price", def.get("price").getAsFloat());
        r.put("promotePicture", def.has("promotePicture") ? s.base + "img/" + def.get("promotePicture").getAsString() : "");
        r.put("promoteContent", def.get("promoteContent").getAsString());
        return r;
    }

    private Object subjectProduct(Call c) throws ApiError {
        return product("p_" + c.i("subject_id") + "_" + c.str("category_id").trim());
    }

    private Object examProduct(Call c) throws ApiError {
        return product("e_" + c.i("exam_id"));
    }

    /** A new order id for a logged-in user buying a catalogued product at its catalogue price. */
    private Object order(Call c) throws ApiError {
        c.needUser();
        float listed = (Float) product(c.str("product_id")).get("price");
        if (Math.abs(listed - c.dec("price")) > 0.001) throw new ApiError(30002, "价格不符");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orders));
        return r;
    }

    /** Teachers of the subject ("subject_id"; 0 or absent: all). */
    private Object teachers(Call c) throws ApiError {
        int subjectId = c.i("subject_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.content.root.getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (subjectId != 0 && t.get("subject_id").getAsInt() != subjectId) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("name", t.get("name").getAsString());
            o.put("title", t.get("title").getAsString());
            o.put("avatarUrl", s.base + "img/" + t.get("avatar").getAsString());
            out.add(o);
        }
        return out;
    }

    private Object promotion(Call c) {
        JsonObject p = s.content.root.getAsJsonObject("promotion");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("isOn", p.get("isOn").getAsInt());
        r.put("homeText", p.get("homeText").getAsString());
        r.put("slidingText", p.get("slidingText").getAsString());
        r.put("url", s.base + "promotion");
        return r;
    }

    /** The latest release when it is newer than the app's versionCode (header "v"), else null: no update. */
    private Object update(Call c) {
        JsonObject u = s.content.root.getAsJsonObject("update");
        if (u.get("versionCode").getAsInt() <= ApiServer.intOr(c.header("v"), 0)) return null;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("versionNumber", u.get("versionNumber").getAsString());
        r.put("changeLog", u.get("changeLog").getAsString());
        r.put("downloadUrl", s.base + "app");
        return r;
    }

    /** GET /promotion and GET /app: the promotion page and the latest release's page. */
    boolean servePage(HttpExchange ex, String path) throws IOException {
        String title, text;
        if (path.equals("/promotion")) {
            JsonObject p = s.content.root.getAsJsonObject("promotion");
            title = p.get("slidingText").getAsString();
            text = p.get("content").getAsString();
        } else if (path.equals("/app")) {
            JsonObject u = s.content.root.getAsJsonObject("update");
            title = "法硕宝 " + u.get("versionNumber").getAsString();
            text = u.get("changeLog").getAsString().replace("\\n", "\n");
        } else {
            return false;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + ApiServer.html(title)
                + "</h3><p style=\"white-space:pre-line\">" + ApiServer.html(text) + "</p></body></html>";
        ApiServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
