// A small working replacement of the app's API server (not the real one): per user and subject study data sync.
package com.lannelix.fashuobao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannelix.fashuobao.server.ApiServer.ApiError;
import com.lannelix.fashuobao.server.ApiServer.Call;

import java.util.HashMap;
import java.util.Map;

/** One snapshot (collected and wrong questions, keypoint state) and its version per user and subject. */
class StudyData {
    static final String[] LISTS = {"userCollectQuestions", "userWrongQuestions", "userKeyPoints"};
    private static final String VERSION = "userDataVersion";

    private final ApiServer s;
    private final Map<String, JsonObject> snapshots = new HashMap<>();

    StudyData(ApiServer s) {
        this.s = s;
        s.route("sync/detection", this::detection);
        s.route("sync/put", this::put);
        s.route("sync/get", this::get);
    }

    private JsonObject snapshot(Call c) throws ApiError {
        int subjectId = c.i("subject_id");
        s.content.subject(subjectId);
        String key = c.needUser().id + "/" + subjectId;
        JsonObject o = snapshots.get(key);
        if (o == null) {
            o = new JsonObject();
            o.addProperty(VERSION, 0);
            for (String l : LISTS) o.add(l, new JsonArray());
            snapshots.put(key, o);
        }
        return o;
    }

    /** needSync 1: the server's copy is newer, the client downloads; 0: the client may upload. */
    private Object detection(Call c) throws ApiError {
        int serverVersion = snapshot(c).get(VERSION).getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("needSync", serverVersion > c.i("user_data_version") ? 1 : 0);
        return r;
    }

    /** The UserDatas come under "user_datas"; the stored version moves past both the stored and the client's. */
    private Object put(Call c) throws ApiError {
        JsonObject stored = snapshot(c);
        JsonElement sent = c.form.get("user_datas");
        if (sent == null || !sent.isJsonObject()) throw new ApiError(ApiServer.BAD_PARAM, "参数错误: user_datas");
        JsonObject in = sent.getAsJsonObject();
        for (String l : LISTS) {
            JsonElement list = in.get(l);
            stored.add(l, list != null && list.isJsonArray() ? list : new JsonArray());
        }
        int clientVersion = in.has(VERSION) ? in.get(VERSION).getAsInt() : 0;
        int version = Math.max(stored.get(VERSION).getAsInt(), clientVersion) + 1;
        stored.addProperty(VERSION, version);
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        r.addProperty(VERSION, version);
        return r;
    }

    private Object get(Call c) throws ApiError {
        return snapshot(c).deepCopy();
    }
}
