package com.gs.android.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON through the shared Gson of JsonClient. Maps keep Gson's own value types, so numbers come
 * back as Double.
 */
public class JsonUtils {

    private static Gson gson() {
        return JsonClient.Companion.getInstance();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson returns null for null or empty text and throws JsonSyntaxException on malformed
        // text.
        return gson().fromJson(json, clazz);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return gson().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson().toJson(object);
    }

    /**
     * @return the object's entries, or null when data is not a JSON object
     */
    public static Map<String, Object> jsonToMaps(JsonElement data) {
        // JsonNull, arrays and primitives give null rather than an empty map.
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic Map type that a plain Class cannot
        // carry.
        return gson().fromJson(data, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * @return the list, or null when the text is empty or not a JSON list
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        try {
            // "" parses to JsonNull and so gives null. A syntax error is caught below.
            JsonElement element = json == null ? null : JsonParser.parseString(json);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            // Built with getParameterized because clazz alone does not carry the List<T> element
            // type.
            return gson().fromJson(element, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
