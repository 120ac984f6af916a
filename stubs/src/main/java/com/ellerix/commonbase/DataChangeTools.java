// Stand-in for the maker's utility library (commonbase): conversions through a default Gson.
package com.ellerix.commonbase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class DataChangeTools {

    static final Gson GSON = new Gson();

    /** Any object (a bean, a map, a JSON object) turned into a bean of the class; null gives null. */
    public static <T> T convert2bean(Object src, Class<T> c) {
        if (src == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJsonTree(src), c);
    }

    public static String bean2gson(Object o) {
        return GSON.toJson(o);
    }

    /** Null or empty text gives null. */
    public static <T> T gson2bean(String json, Class<T> c) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, c);
    }

    public static <T> List<T> gson2List(String json, Class<T> c) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, c).getType());
    }

    public static Map<String, Object> json2Map(String json) {
        return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
    }

    /** Every value as text: numbers as written, objects and arrays as JSON. */
    public static Map<String, String> json2MapString(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
