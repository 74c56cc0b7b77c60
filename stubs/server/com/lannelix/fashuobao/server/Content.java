// A small working replacement of the app's API server (not the real one): exams, subjects, zips, images, content changes.
package com.lannelix.fashuobao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannelix.fashuobao.server.ApiServer.ApiError;
import com.lannelix.fashuobao.server.ApiServer.Call;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The content set (content.json beside this class) holds per subject a list of releases; release 1 is
 * the first content and is what the subject zip carries, later releases are the changes that
 * content/version/getChange hands out. Keypoint titles and option texts leave the server DES-encrypted
 * as the app's MCrypt decrypts them.
 */
class Content {
    static final String[] KINDS = {"units", "keypoints", "topics", "papers"};
    static final String[] ID_KEYS = {"unit_id", "kp_id", "topic_id", "id"};
    private static final String CONTENT_FILE = "content.json";
    private static final Pattern IMG = Pattern.compile("<img src\\s*=\\s*['\"]([^'\"]+)['\"]");

    private final ApiServer s;
    final JsonObject root;
    private final Map<Integer, JsonObject> subjects = new TreeMap<>();
    private final Map<Integer, byte[]> zips = new TreeMap<>();
    private final Map<String, byte[]> images = new TreeMap<>();

    Content(ApiServer s) throws IOException {
        this.s = s;
        root = JsonParser.parseString(new String(load(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("subjects")) {
            JsonObject sub = e.getAsJsonObject();
            subjects.put(sub.get("subject_id").getAsInt(), sub);
        }
        for (int id : subjects.keySet()) zips.put(id, buildZip(id));
        s.route("content/fsb/exam/getAll", this::exams);
        s.route("content/fsb/subject/getAll", this::subjectsOfExam);
        s.route("content/subject/getBetaAll", this::subjectsOfExam);
        s.route("content/version/getChange", this::changes);
        s.route("content/version/getBetaChange", this::changes);
    }

    /** content.json from the class path (a test resource; stubs/server when run on its own). */
    private static byte[] load() throws IOException {
        try (InputStream in = Content.class.getResourceAsStream(CONTENT_FILE)) {
            if (in == null) throw new IOException("content set not found: " + CONTENT_FILE);
            return ApiServer.readAll(in);
        }
    }

    JsonObject subject(int id) throws ApiError {
        JsonObject sub = subjects.get(id);
        if (sub == null) throw new ApiError(40001, "科目不存在");
        return sub;
    }

    int latestVersion(int subjectId) {
        int v = 0;
        for (JsonElement r : subjects.get(subjectId).getAsJsonArray("releases")) {
            v = Math.max(v, r.getAsJsonObject().get("version").getAsInt());
        }
        return v;
    }

    /** The records changed and the ids deleted by the releases in (from, to], later releases winning. */
    private List<Map<Integer, JsonObject>> changed(int subjectId, int from, int to, List<Set<Integer>> deleted) {
        List<Map<Integer, JsonObject>> out = new ArrayList<>();
        for (int k = 0; k < KINDS.length; k++) {
            out.add(new LinkedHashMap<>());
            deleted.add(new LinkedHashSet<>());
        }
        for (JsonElement re : subjects.get(subjectId).getAsJsonArray("releases")) {
            JsonObject r = re.getAsJsonObject();
            int v = r.get("version").getAsInt();
            if (v <= from || v > to) continue;
            JsonObject del = r.has("deleted") ? r.getAsJsonObject("deleted") : new JsonObject();
            for (int k = 0; k < KINDS.length; k++) {
                if (r.has(KINDS[k])) {
                    for (JsonElement e : r.getAsJsonArray(KINDS[k])) {
                        int id = e.getAsJsonObject().get(ID_KEYS[k]).getAsInt();
                        out.get(k).put(id, wire(k, e.getAsJsonObject()));
                        deleted.get(k).remove(id);
                    }
                }
                if (del.has(KINDS[k])) {
                    for (JsonElement e : del.getAsJsonArray(KINDS[k])) {
                        out.get(k).remove(e.getAsInt());
                        deleted.get(k).add(e.getAsInt());
                    }
                }
            }
        }
        return out;
    }

    /** A record as the app receives it: keypoint titles and (except true/false) option texts encrypted. */
    private static JsonObject wire(int kind, JsonObject o) {
        JsonObject w = o.deepCopy();
        if (KINDS[kind].equals("keypoints")) {
            w.addProperty("kp_content", encrypt(o.get("kp_content").getAsString()));
        } else if (KINDS[kind].equals("topics") && o.get("topic_type_id").getAsInt() != 3) {
            for (JsonElement op : w.getAsJsonArray("options")) {
                JsonObject opt = op.getAsJsonObject();
                opt.addProperty("tsi_content", encrypt(opt.get("tsi_content").getAsString()));
            }
        }
        return w;
    }

    /** DES/CBC/PKCS5Padding, key "YOUR_KEY", IV "12345678", Base64: the inverse of the app's MCrypt.decrypt. */
    static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_KEY".getBytes(StandardCharsets.UTF_8), "DES"),
                    new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The subject zip: first release, one JSON record per line, plus the images its HTML and units name. */
    private byte[] buildZip(int subjectId) throws IOException {
        List<Set<Integer>> deleted = new ArrayList<>();
        List<Map<Integer, JsonObject>> first = changed(subjectId, 0, 1, deleted);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[] files = {"unit.json", "kp.json", "topic.json", "paper.json"};
            for (int k = 0; k < KINDS.length; k++) {
                StringBuilder lines = new StringBuilder();
                for (JsonObject o : first.get(k).values()) lines.append(ApiServer.GSON.toJson(o)).append('\n');
                entry(zip, files[k], lines.toString().getBytes(StandardCharsets.UTF_8));
            }
            entry(zip, "content_config.json", "{\"content_version\":1}\n".getBytes(StandardCharsets.UTF_8));
            Set<String> paths = new LinkedHashSet<>();
            for (JsonObject unit : first.get(0).values()) paths.add("unit/unit_img_" + unit.get("unit_id").getAsInt() + ".png");
            for (int k = 1; k < 3; k++) {
                for (JsonObject o : first.get(k).values()) {
                    for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                        if (!f.getValue().isJsonPrimitive()) continue;
                        Matcher m = IMG.matcher(f.getValue().getAsString());
                        while (m.find()) paths.add(m.group(1));
                    }
                }
            }
            for (String p : paths) entry(zip, "images/" + p, image(p));
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A tiny PNG drawn for the path (a colour band with stripes), the same every time. */
    synchronized byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            boolean banner = p.startsWith("unit/");
            BufferedImage img = new BufferedImage(banner ? 96 : 48, banner ? 32 : 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((p.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.WHITE);
            for (int x = 0; x < img.getWidth(); x += 12) g.fillRect(x, 0, 3, img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private Object exams(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("exams")) {
            Map<String, Object> exam = new LinkedHashMap<>();
            exam.put("exam_id", e.getAsJsonObject().get("exam_id").getAsInt());
            exam.put("exam_name", e.getAsJsonObject().get("exam_name").getAsString());
            out.add(exam);
        }
        return out;
    }

    private Object subjectsOfExam(Call c) throws ApiError {
        int examId = c.i("exam_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject sub : subjects.values()) {
            if (sub.get("exam_id").getAsInt() != examId) continue;
            int id = sub.get("subject_id").getAsInt();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("subject_id", id);
            m.put("subject_name", sub.get("subject_name").getAsString());
            m.put("exam_id", examId);
            m.put("subject_version", latestVersion(id));
            m.put("is_paper_enable", sub.get("is_paper_enable").getAsInt());
            m.put("size", zips.get(id).length);
            m.put("download_url", s.base + "download/trident_" + id + ".zip");
            m.put("freeUnitCount", sub.get("freeUnitCount").getAsInt());
            out.add(m);
        }
        return out;
    }

    private Object changes(Call c) throws ApiError {
        int subjectId = c.i("subject_id");
        subject(subjectId);
        int latest = latestVersion(subjectId);
        List<Set<Integer>> deleted = new ArrayList<>();
        List<Map<Integer, JsonObject>> changed = changed(subjectId, c.i("content_version"), latest, deleted);
        if (c.i("need_paper") == 1) {
            List<Set<Integer>> ignored = new ArrayList<>();
            changed.set(3, changed(subjectId, 0, latest, ignored).get(3));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("subject_id", subjectId);
        r.put("content_version", latest);
        Map<String, Object> del = new LinkedHashMap<>();
        for (int k = 0; k < KINDS.length; k++) {
            JsonArray list = new JsonArray();
            for (JsonObject o : changed.get(k).values()) list.add(o);
            r.put(KINDS[k], list);
            del.put(KINDS[k], deleted.get(k));
        }
        r.put("deleted", del);
        return r;
    }

    /** GET /download/trident_<id>.zip (with Range: bytes=N-) and GET /img/<path>. */
    boolean serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/")) {
            ApiServer.send(ex, 200, "image/png", image(path.substring(5)));
            return true;
        }
        Matcher m = Pattern.compile("/download/trident_(\\d+)\\.zip").matcher(path);
        if (!m.matches() || !zips.containsKey(Integer.parseInt(m.group(1)))) return false;
        byte[] zip = zips.get(Integer.parseInt(m.group(1)));
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (r == null || !r.matches()) {
            ApiServer.send(ex, 200, "application/zip", zip);
            return true;
        }
        long from = Long.parseLong(r.group(1));
        long to = r.group(2).isEmpty() ? zip.length - 1 : Math.min(Long.parseLong(r.group(2)), zip.length - 1);
        if (from >= zip.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
            ApiServer.send(ex, 416, "text/plain", new byte[0]);
            return true;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + zip.length);
        byte[] part = java.util.Arrays.copyOfRange(zip, (int) from, (int) to + 1);
        ApiServer.send(ex, 206, "application/zip", part);
        return true;
    }
}
