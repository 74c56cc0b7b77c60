/*
 * Every reader and writer goes through the static gson field, so a deserializer registered later
 * affects every call made after it. Registration keeps all adapters in insertion order and builds
 * a new Gson from all of them, so the current Gson always carries every registered type.
 */
package com.lannelix.android.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lannelix.android.common.exception.JsonException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON through one shared Gson. Registered deserializers rebuild it; only parseJsonObject reports
 * malformed input as the checked JsonException, the other readers throw Gson's unchecked errors.
 */
public class JsonMapper {
    /**
     * Keyed by class. Registering a class again replaces its deserializer and keeps its position.
     */
    private static final Map<Class<?>, JsonDeserializer<?>> deserializers = new LinkedHashMap<Class<?>, JsonDeserializer<?>>();
    /**
     * Starts as a plain Gson; registerDeserializer replaces it whole rather than changing it.
     */
    private static Gson gson = new Gson();

    /**
     * Synchronized, so two registrations cannot each rebuild from a partial map. Example:
     * registering A and then B gives a Gson with both; registering A again swaps A's adapter and
     * keeps B.
     */
    public static synchronized <T> void registerDeserializer(Class<T> clz, JsonDeserializer<T> deserializer) {
        deserializers.put(clz, deserializer);
        GsonBuilder builder = new GsonBuilder();
        for (Map.Entry<Class<?>, JsonDeserializer<?>> e : deserializers.entrySet()) {
            builder.registerTypeAdapter(e.getKey(), e.getValue());
        }
        gson = builder.create();
    }

    public static Gson getDeserializer() {
        return gson;
    }

    public static String toJson(Object o) {
        // Gives the same output as writeValue.
        return gson.toJson(o);
    }

    public static String writeValue(Object o) {
        return gson.toJson(o);
    }

    public static <T> T readValue(String json, Class<T> clz) {
        // Gson returns null for null or empty input.
        return gson.fromJson(json, clz);
    }

    public static <T> T parseJsonObject(String json, Class<T> clz) throws JsonException {
        // Only JsonParseException and its subclasses are wrapped; Gson reports malformed text as
        // JsonSyntaxException, which is one of them.
        try {
            return gson.fromJson(json, clz);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public static <T> T parseJsonObject(JsonElement json, Class<T> clz) throws JsonException {
        try {
            return gson.fromJson(json, clz);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public static <T> List<T> jsonToList(String json, TypeToken<List<T>> type) {
        // The TypeToken carries the element type, which a plain Class cannot hold for a generic
        // List.
        return gson.fromJson(json, type.getType());
    }

    public static <K, V> Map<K, V> jsonToMap(String json, TypeToken<Map<K, V>> type) {
        return gson.fromJson(json, type.getType());
    }

    public static <T> T[] jsonToArray(String json, Class<T[]> clz) {
        // Pass the array class, for example Foo[].class.
        return gson.fromJson(json, clz);
    }

    public static String listToJson(List<?> list) {
        return gson.toJson(list);
    }

    public static String arrayToJson(Object[] array) {
        return gson.toJson(array);
    }
}
