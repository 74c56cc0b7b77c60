// A small working replacement of the app's API server (not the real one): accounts, codes, sessions, avatars.
package com.lannelix.fashuobao.server;

import com.lannelix.fashuobao.server.ApiServer.ApiError;
import com.lannelix.fashuobao.server.ApiServer.Call;
import com.lannelix.fashuobao.server.ApiServer.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Accounts {
    static final int TYPE_REGISTER = 1, TYPE_FIND_PASSWORD = 2;
    private static final long CODE_TTL_MS = 10 * 60 * 1000;

    private final ApiServer s;
    private final Map<String, long[]> codes = new HashMap<>(); // phone/type -> {code, expiry ms}
    private final Map<Integer, byte[]> avatars = new HashMap<>();

    Accounts(ApiServer s) {
        this.s = s;
        s.route("user/vcode", this::vcode);
        s.route("user/reg", this::register);
        s.route("user/login", this::login);
        s.route("user/check_passwd", this::changePassword);
        s.route("user/find_passwd", this::findPassword);
        s.route("user/auth", this::ssoLookup);
        s.route("user/bind", this::bind);
        s.route("user/loginout", this::logout);
        s.route("user/picture", this::avatar);
        s.route("user/subject/get", this::subjectStatus);
    }

    private User byMobile(String mobile) {
        for (User u : s.users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private String hash(String password, String salt) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder(salt).append(':');
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean passwordMatches(User u, String password) {
        return u.passwordHash != null && u.passwordHash.equals(hash(password, u.passwordHash.split(":")[0]));
    }

    private void checkPassword(String password) throws ApiError {
        if (password.length() < 6 || password.length() > 32) throw new ApiError(10007, "密码长度应为6-20位");
    }

    String sentCode(String mobile, int type) {
        long[] c = codes.get(mobile + "/" + type);
        return c == null ? null : String.valueOf(c[0]);
    }

    /** A code's check consumes it. */
    private void checkCode(String mobile, int type, String code) throws ApiError {
        long[] c = codes.get(mobile + "/" + type);
        if (c == null || c[1] < System.currentTimeMillis() || !String.valueOf(c[0]).equals(code.trim())) {
            throw new ApiError(10002, "验证码错误");
        }
        codes.remove(mobile + "/" + type);
    }

    private Object vcode(Call c) throws ApiError {
        String mobile = c.str("mobile").trim();
        int type = c.i("type");
        if (mobile.isEmpty() || (type != TYPE_REGISTER && type != TYPE_FIND_PASSWORD)) throw new ApiError(ApiServer.BAD_PARAM, "参数错误");
        User u = byMobile(mobile);
        if (type == TYPE_REGISTER && u != null) throw new ApiError(10001, "该手机号已注册");
        if (type == TYPE_FIND_PASSWORD && u == null) throw new ApiError(10004, "该手机号未注册");
        int code = 100000 + s.random.nextInt(900000);
        codes.put(mobile + "/" + type, new long[]{code, System.currentTimeMillis() + CODE_TTL_MS});
        System.out.println("[api-server] SMS to " + mobile + ": code " + code);
        // The code goes by SMS only; user/reg and user/find_passwd check it.
        return new LinkedHashMap<String, Object>();
    }

    private Object register(Call c) throws ApiError {
        String mobile = c.str("mobile").trim(), password = c.str("password");
        String platform = c.str("platform"), uid = c.str("uid");
        boolean sso = !uid.isEmpty() && !"android".equals(platform);
        if (mobile.isEmpty()) throw new ApiError(ApiServer.BAD_PARAM, "请输入手机号");
        checkPassword(password);
        if (byMobile(mobile) != null) throw new ApiError(10001, "该手机号已注册");
        if (sso && boundUser(platform, uid) != null) throw new ApiError(10006, "该账号已绑定");
        if (!sso) checkCode(mobile, TYPE_REGISTER, c.str("vcode"));
        User u = new User();
        u.id = s.users.size() + 1;
        u.mobile = mobile;
        u.passwordHash = hash(password, s.newToken());
        if (sso) u.bindings.put(platform, uid);
        s.users.put(u.id, u);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", u.id);
        r.put("sid", s.login(u));
        return r;
    }

    private Map<String, Object> loginResult(User u) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (u == null) {
            r.put("userInfo", null);
            return r;
        }
        r.put("userId", u.id);
        r.put("sid", s.login(u));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mobile", u.mobile);
        info.put("nickname", u.nickname);
        r.put("userInfo", info);
        List<Map<String, Object>> payment = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.purchases.entrySet()) {
            for (int cat = 0; cat < 31; cat++) {
                if ((e.getValue() & (1 << cat)) == 0) continue;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("subject_id", e.getKey());
                p.put("category_id", String.valueOf(cat));
                payment.add(p);
            }
        }
        r.put("payment", payment);
        return r;
    }

    private Object login(Call c) throws ApiError {
        User u = byMobile(c.str("mobile").trim());
        if (u == null || !passwordMatches(u, c.str("password"))) throw new ApiError(10003, "用户名或密码错误");
        return loginResult(u);
    }

    private Object changePassword(Call c) throws ApiError {
        User u = c.needUser();
        if (!passwordMatches(u, c.str("old_password"))) throw new ApiError(10003, "原密码错误");
        checkPassword(c.str("new_password"));
        u.passwordHash = hash(c.str("new_password"), s.newToken());
        return result(1);
    }

    private Object findPassword(Call c) throws ApiError {
        String mobile = c.str("mobile").trim();
        User u = byMobile(mobile);
        if (u == null) throw new ApiError(10004, "该手机号未注册");
        checkPassword(c.str("password"));
        checkCode(mobile, TYPE_FIND_PASSWORD, c.str("vcode"));
        u.passwordHash = hash(c.str("password"), s.newToken());
        return new LinkedHashMap<String, Object>();
    }

    private User boundUser(String platform, String uid) {
        for (User u : s.users.values()) if (uid.equals(u.bindings.get(platform))) return u;
        return null;
    }

    private Object ssoLookup(Call c) throws ApiError {
        String platform = c.str("platform"), uid = c.str("uid");
        if (platform.isEmpty() || uid.isEmpty()) throw new ApiError(ApiServer.BAD_PARAM, "参数错误");
        return loginResult(boundUser(platform, uid));
    }

    private Object bind(Call c) throws ApiError {
        String platform = c.str("platform"), uid = c.str("uid");
        if (platform.isEmpty() || uid.isEmpty()) throw new ApiError(ApiServer.BAD_PARAM, "参数错误");
        User u = byMobile(c.str("user_name").trim());
        if (u == null) throw new ApiError(10004, "账号不存在");
        User other = boundUser(platform, uid);
        if (other != null && other != u) throw new ApiError(10006, "该账号已绑定");
        u.bindings.put(platform, uid);
        return result(1);
    }

    private Object logout(Call c) throws ApiError {
        User u = c.needUser();
        s.sessions.remove(u.sid);
        u.sid = null;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("logoutStatus", 1);
        return r;
    }

    /** multipart/form-data with the image in part "file"; the url is served back by this server. */
    private Object avatar(Call c) throws ApiError {
        User u = c.needUser();
        byte[] image = null;
        for (ApiServer.Multipart.Part p : ApiServer.Multipart.parse(c.body, c.header("Content-Type"))) {
            if (p.fileName != null || "file".equals(p.name)) image = p.data;
        }
        if (image == null || image.length == 0) throw new ApiError(ApiServer.BAD_PARAM, "没有图片");
        avatars.put(u.id, image);
        u.avatarUrl = s.base + "avatar/" + u.id + ".jpg?v=" + image.length + "_" + System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("url", u.avatarUrl);
        return r;
    }

    private Object subjectStatus(Call c) throws ApiError {
        int subject = c.i("subject_id");
        return result(c.user != null && (c.user.purchases.getOrDefault(subject, 0) & (1 << 1)) != 0 ? 1 : 0);
    }

    boolean serveAvatar(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith("/avatar/")) return false;
        byte[] image;
        synchronized (s) {
            image = avatars.get(ApiServer.intOr(path.substring(8).replace(".jpg", ""), 0));
        }
        if (image == null) return false;
        ApiServer.send(ex, 200, "image/jpeg", image);
        return true;
    }

    static Map<String, Object> result(int value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", value);
        return r;
    }
}
