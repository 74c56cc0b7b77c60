// A small working replacement of the app's API server (not the real one): envelope, routing, sessions, start/stop.
package com.lannelix.fashuobao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Every API call is answered with HTTP 200, the headers HTTP_HEADER_CODE / HTTP_HEADER_MSG and a body
 * {"data": ...}. The caller is known by the form's "sid"; a sid replaced by a newer login gets 21013.
 * Run on its own: java ... com.lannelix.fashuobao.server.ApiServer [port] [host].
 */
public class ApiServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int OK = 200, REPLACED = 21013, NOT_LOGGED_IN = 20001, BAD_PARAM = 10005;

    interface Handler {
        Object handle(Call c) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int id;
        String mobile, passwordHash, nickname = "", avatarUrl = "", sid;
        final Map<String, String> bindings = new HashMap<>();
        final Map<Integer, Integer> purchases = new HashMap<>(); // subject id -> category bits
    }

    /** One request: its form fields, headers and the user its sid belongs to (null for a guest). */
    static class Call {
        final JsonObject form = new JsonObject();
        final HttpExchange ex;
        final byte[] body;
        User user;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.body = readAll(ex.getRequestBody());
            parseForm();
        }

        String header(String name) {
            return String.valueOf(ex.getRequestHeaders().getFirst(name));
        }

        /** JSON object body, url-encoded body, or multipart text parts; query parameters too. */
        private void parseForm() {
            addUrlEncoded(form, ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type.startsWith("multipart/")) {
                for (Multipart.Part p : Multipart.parse(body, type)) {
                    if (p.fileName == null) form.addProperty(p.name, new String(p.data, StandardCharsets.UTF_8));
                }
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            } else {
                addUrlEncoded(form, text);
            }
        }

        String str(String key) {
            JsonElement e = form.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double dec(String key) throws ApiError {
            String s = str(key).trim();
            try {
                return s.isEmpty() ? 0 : Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数错误: " + key);
            }
        }

        long num(String key) throws ApiError {
            return (long) dec(key);
        }

        int i(String key) throws ApiError {
            return (int) num(key);
        }

        User needUser() throws ApiError {
            if (user == null) throw new ApiError(NOT_LOGGED_IN, "请先登录");
            return user;
        }
    }

    private static ApiServer last;

    final String base;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Set<String> replacedSessions = new HashSet<>();
    final Map<String, Handler> routes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Content content;
    final Accounts accounts;
    final Community community;
    final Shop shop;
    private final HttpServer http;

    private ApiServer(InetSocketAddress bind, String host) throws IOException {
        http = HttpServer.create(bind, 0);
        base = "http://" + host + ":" + http.getAddress().getPort() + "/";
        content = new Content(this);
        accounts = new Accounts(this);
        community = new Community(this);
        shop = new Shop(this);
        new StudyData(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on a free local port (stopping the previous one) and points the app's URLs at it; returns its base url. */
    public static synchronized String start() throws IOException {
        stop();
        last = new ApiServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), "127.0.0.1");
        System.setProperty("fsb.api.base", last.base);
        System.setProperty("fsb.image.host", last.base + "img");
        System.setProperty("fsb.barrage.url", last.base + "barrage/");
        return last.base;
    }

    /** The server started last (its state: users, purchases, comments...). */
    public static synchronized ApiServer get() {
        return last;
    }

    public static synchronized void stop() {
        if (last != null) last.http.stop(0);
        last = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = new ApiServer(new InetSocketAddress(port), args.length > 1 ? args[1] : "127.0.0.1");
        System.out.println("API server replacement at " + s.base + " (image host " + s.base + "img, barrage "
                + s.base + "barrage/)");
    }

    /** Records a paid purchase (the server never does this by itself: no payment is processed here). */
    public synchronized void addPurchase(int userId, int subjectId, int categoryId) {
        User u = users.get(userId);
        if (u != null) u.purchases.merge(subjectId, 1 << categoryId, (a, b) -> a | b);
    }

    /** Records a comment by the user on the keypoint as posted at the time (seconds); returns its id. */
    public synchronized int addComment(int userId, int kpId, String content, long time) {
        return community.add(userId, kpId, content, time).id;
    }

    /** An editor's reply to the users' reports on a question (the server's back office; no API sets it). */
    public synchronized void replyToQuestionFeedback(int questionId, String reply) {
        community.replyToQuestionFeedback(questionId, reply);
    }

    /** The code last texted to the phone for the purpose (1 register, 2 find password): what the person reads off the SMS. */
    public synchronized String smsCode(String mobile, int type) {
        return accounts.sentCode(mobile, type);
    }

    void route(String path, Handler h) {
        routes.put("/" + path, h);
    }

    String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    /** A new session for the user; the previous one is remembered as replaced (21013). */
    String login(User u) {
        if (u.sid != null) {
            sessions.remove(u.sid);
            replacedSessions.add(u.sid);
        }
        u.sid = newToken();
        sessions.put(u.sid, u);
        return u.sid;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            if (h != null) {
                api(ex, h);
            } else if (!content.serveFile(ex, path) && !community.servePage(ex, path)
                    && !shop.servePage(ex, path) && !accounts.serveAvatar(ex, path)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Handler h) throws IOException {
        Object data = null;
        int code = OK;
        String msg = "";
        try {
            Call c = new Call(ex);
            synchronized (this) {
                String sid = c.str("sid");
                if (!sid.isEmpty()) {
                    if (replacedSessions.contains(sid)) throw new ApiError(REPLACED, "您的账户已经在其他设备登录");
                    c.user = sessions.get(sid);
                }
                data = h.handle(c);
            }
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        }
        JsonObject body = new JsonObject();
        body.add("data", GSON.toJsonTree(data));
        ex.getResponseHeaders().set("HTTP_HEADER_CODE", String.valueOf(code));
        ex.getResponseHeaders().set("HTTP_HEADER_MSG", msg.isEmpty() ? "" : asciiJson(msg));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON string literal with non-ASCII escaped, since header values travel as single bytes. */
    static String asciiJson(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : GSON.toJson(new JsonPrimitive(s)).toCharArray()) {
            b.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        }
        return b.toString();
    }

    private static void addUrlEncoded(JsonObject form, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String query(HttpExchange ex, String key) {
        JsonObject q = new JsonObject();
        addUrlEncoded(q, ex.getRequestURI().getRawQuery());
        return q.has(key) ? q.get(key).getAsString() : "";
    }

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** multipart/form-data reader: each part's name, file name (null for a text field) and bytes. */
    static class Multipart {
        static class Part {
            String name, fileName;
            byte[] data;
        }

        static java.util.List<Part> parse(byte[] body, String contentType) {
            java.util.List<Part> parts = new java.util.ArrayList<>();
            int bi = contentType.indexOf("boundary=");
            if (bi < 0) return parts;
            String boundary = contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                p.name = attr(head, "name");
                p.fileName = attr(head, "filename");
                int end = next - 2; // the CRLF before the next delimiter
                p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                if (p.name != null) parts.add(p);
                pos = next;
            }
            return parts;
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
