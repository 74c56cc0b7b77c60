// A small working replacement of the app's API server (not the real one): comments, feedback, chat, barrage, messages.
package com.lannelix.fashuobao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannelix.fashuobao.server.ApiServer.ApiError;
import com.lannelix.fashuobao.server.ApiServer.Call;
import com.lannelix.fashuobao.server.ApiServer.User;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Community {
    static final int COMMENT_PAGE = 20;
    /** Feedback item type of the user's own line (0 and 2 are shown as support's; support never answers here). */
    static final int FROM_USER = 1;

    static class Comment {
        int id, kpId, userId, likes;
        String content;
        long time;
        final Set<Integer> likedBy = new HashSet<>();
    }

    static class Post {
        int id, userId, subjectId, questionId;
        String content, reply = "";
        long time;
    }

    private final ApiServer s;
    private final List<Comment> comments = new ArrayList<>();
    private final Map<Integer, List<Post>> chats = new LinkedHashMap<>();
    private final List<Post> questionFeedback = new ArrayList<>();
    private final List<Post> barrage = new ArrayList<>();

    Community(ApiServer s) {
        this.s = s;
        s.route("comment/point/add", this::addComment);
        s.route("comment/point/get", this::getComments);
        s.route("comment/point/like", this::like);
        s.route("comment/point/inform", this::inform);
        s.route("comment/point/count", this::count);
        s.route("user/feed_back/get", this::getChat);
        s.route("user/feed_back/add", this::addChat);
        s.route("user/checkout_question/save", this::saveQuestionFeedback);
        s.route("user/checkout_question/subject", this::questionFeedbackOfSubject);
        s.route("danmu/add", this::addBarrage);
        s.route("fsb/user/message/get", this::messages);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String text(Call c, String key) throws ApiError {
        String t = c.str(key).trim();
        if (t.isEmpty()) throw new ApiError(ApiServer.BAD_PARAM, "内容不能为空");
        return t;
    }

    private Comment comment(Call c) throws ApiError {
        int id = c.i("comment_id");
        for (Comment m : comments) if (m.id == id) return m;
        throw new ApiError(40002, "评论不存在");
    }

    private Object addComment(Call c) throws ApiError {
        return Accounts.result(add(c.needUser().id, c.i("kp_id"), text(c, "content"), now()).id);
    }

    Comment add(int userId, int kpId, String content, long time) {
        Comment m = new Comment();
        m.userId = userId;
        m.kpId = kpId;
        m.content = content;
        m.time = time;
        m.id = comments.size() + 1;
        comments.add(m);
        return m;
    }

    /** Comments of the keypoint older than the cursor (ms on the first call, then the last comment's seconds), newest first. */
    private Object getComments(Call c) throws ApiError {
        int kpId = c.i("kp_id");
        long cursor = c.num("time");
        boolean millis = cursor > 100000000000L;
        List<Comment> ofKp = ofKp(kpId);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = ofKp.size() - 1; i >= 0 && page.size() < COMMENT_PAGE; i--) {
            Comment m = ofKp.get(i);
            if ((millis ? m.time * 1000 : m.time) >= cursor) continue;
            User u = s.users.get(m.userId);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("commentId", m.id);
            o.put("content", m.content);
            o.put("likes", m.likes);
            o.put("nickname", u == null ? "" : u.nickname);
            o.put("avatarUrl", u == null ? "" : u.avatarUrl);
            o.put("time", m.time);
            page.add(o);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("comments", page);
        r.put("commentsCount", ofKp.size());
        return r;
    }

    private Object like(Call c) throws ApiError {
        int user = c.needUser().id;
        Comment m = comment(c);
        if (m.likedBy.add(user)) m.likes++;
        return Accounts.result(m.likes);
    }

    private Object inform(Call c) throws ApiError {
        c.needUser();
        comment(c);
        return Accounts.result(1);
    }

    private Object count(Call c) throws ApiError {
        return Accounts.result(ofKp(c.i("kp_id")).size());
    }

    private List<Comment> ofKp(int kpId) {
        List<Comment> out = new ArrayList<>();
        for (Comment m : comments) if (m.kpId == kpId) out.add(m);
        return out;
    }

    private Object getChat(Call c) throws ApiError {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Post p : chats.getOrDefault(c.needUser().id, new ArrayList<>())) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("time", p.time);
            o.put("content", p.content);
            o.put("type", FROM_USER);
            o.put("keFuId", 0);
            items.add(o);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("feedbackItems", items);
        return r;
    }

    private Object addChat(Call c) throws ApiError {
        Post p = new Post();
        p.userId = c.needUser().id;
        p.content = text(c, "content");
        p.time = now();
        chats.computeIfAbsent(p.userId, k -> new ArrayList<>()).add(p);
        return new LinkedHashMap<String, Object>();
    }

    private Object saveQuestionFeedback(Call c) throws ApiError {
        Post p = new Post();
        p.userId = c.needUser().id;
        p.questionId = c.i("question_id");
        p.subjectId = c.i("subject_id");
        p.content = text(c, "content");
        p.id = questionFeedback.size() + 1;
        questionFeedback.add(p);
        return Accounts.result(p.id);
    }

    void replyToQuestionFeedback(int questionId, String reply) {
        for (Post p : questionFeedback) {
            if (p.questionId == questionId) p.reply = reply;
        }
    }

    /** The user's reports on the subject's questions, grouped by question, each with its reply ("" until answered). */
    private Object questionFeedbackOfSubject(Call c) throws ApiError {
        int user = c.needUser().id, subjectId = c.i("subject_id");
        Map<Integer, List<Map<String, Object>>> byQuestion = new LinkedHashMap<>();
        for (Post p : questionFeedback) {
            if (p.userId != user || p.subjectId != subjectId) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("content", p.content);
            o.put("reply", p.reply);
            byQuestion.computeIfAbsent(p.questionId, k -> new ArrayList<>()).add(o);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> e : byQuestion.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("questionId", e.getKey());
            o.put("feedbackContents", e.getValue());
            out.add(o);
        }
        return out;
    }

    private Object addBarrage(Call c) throws ApiError {
        Post p = new Post();
        p.subjectId = c.i("subject_id");
        p.content = text(c, "content");
        p.id = barrage.size() + 1;
        barrage.add(p);
        return Accounts.result(p.id);
    }

    /** Messages of the listed subjects (ids separated by commas; a message of subject 0 goes to all) sent after the time (seconds). */
    private Object messages(Call c) throws ApiError {
        long since = c.num("time");
        List<String> subjects = Arrays.asList(c.str("subject_ids").split("\\D+"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.content.root.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String subject = m.get("subject_id").getAsString();
            if (m.get("sendTime").getAsLong() <= since || (!subject.equals("0") && !subjects.contains(subject))) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("msgId", m.get("msgId").getAsInt());
            o.put("msgTitle", m.get("msgTitle").getAsString());
            o.put("msgUrl", s.base + "message?id=" + m.get("msgId").getAsInt());
            o.put("sendTime", m.get("sendTime").getAsLong());
            out.add(o);
        }
        return out;
    }

    /** GET /barrage/?sid=N (the subject's barrage stream) and GET /message?id=N&mode=0|1 (a message page, day or night). */
    boolean servePage(HttpExchange ex, String path) throws IOException {
        StringBuilder body = new StringBuilder();
        if (path.equals("/barrage/") || path.equals("/barrage")) {
            int sid = ApiServer.intOr(ApiServer.query(ex, "sid"), 0);
            body.append("<meta http-equiv=\"refresh\" content=\"5\"><ul id=\"barrage\">");
            synchronized (s) {
                for (int i = barrage.size() - 1; i >= 0; i--) {
                    if (barrage.get(i).subjectId == sid) body.append("<li>").append(ApiServer.html(barrage.get(i).content)).append("</li>");
                }
            }
            body.append("</ul>");
        } else if (path.equals("/message")) {
            JsonObject msg = null;
            for (JsonElement e : s.content.root.getAsJsonArray("messages")) {
                if (e.getAsJsonObject().get("msgId").getAsString().equals(ApiServer.query(ex, "id"))) msg = e.getAsJsonObject();
            }
            if (msg == null) return false;
            boolean night = "1".equals(ApiServer.query(ex, "mode"));
            body.append("<body style=\"background:").append(night ? "#222;color:#ccc" : "#fff;color:#333").append("\"><h3>")
                    .append(ApiServer.html(msg.get("msgTitle").getAsString())).append("</h3><p>")
                    .append(ApiServer.html(msg.get("body").getAsString())).append("</p></body>");
        } else {
            return false;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>" + body + "</html>";
        ApiServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
