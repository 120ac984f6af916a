// Stand-in for the maker's utility library (commonbase): MD5 signing of the sorted, non-empty
// parameters (all but sign), followed by the key: MD5("a=1&b=x&key=SECRET"). Objects and lists
// are signed as JSON with sorted keys.
package com.ellerix.commonbase;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SignTools {

    private static final String SIGN = "sign";

    public static String sign(Object bean, String key) throws IllegalAccessException, IntrospectionException, InvocationTargetException {
        return getMySign(convertMap(bean), key);
    }

    /** Whether the bean's sign property is the sign of its other properties. */
    public static boolean verifyMD5Sign(Object bean, String key) {
        try {
            Map<String, Object> map = convertMap(bean);
            Object sign = map.get(SIGN);
            return sign != null && MessageDigest.isEqual(sign.toString().getBytes(StandardCharsets.UTF_8),
                    getMySign(map, key).getBytes(StandardCharsets.UTF_8));
        } catch (IllegalAccessException | IntrospectionException | InvocationTargetException e) {
            return false;
        }
    }

    /** The bean's readable properties (a map is taken as it is). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> convertMap(Object bean) throws IllegalAccessException, IntrospectionException, InvocationTargetException {
        if (bean instanceof Map) {
            return new HashMap<>((Map<String, Object>) bean);
        }
        Map<String, Object> map = new HashMap<>();
        for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
            if (pd.getReadMethod() != null) {
                map.put(pd.getName(), pd.getReadMethod().invoke(bean));
            }
        }
        return map;
    }

    public static String getMySign(Map<String, Object> map, String key) {
        return MD5encryptTool.getMD5(getSignContent(map, key));
    }

    public static String getSignContent(Map<String, Object> map, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(map).entrySet()) {
            String value = text(e.getValue());
            if (SIGN.equals(e.getKey()) || value == null || value.isEmpty()) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(value).append('&');
        }
        return sb.append("key=").append(key).toString();
    }

    /** JSON of the map with its keys sorted. */
    public static String map2SortJSON(Map<String, Object> map) {
        return sorted(DataChangeTools.GSON.toJsonTree(map)).toString();
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Map || value instanceof Collection || value.getClass().isArray() || !value.getClass().getName().startsWith("java.")) {
            return sorted(DataChangeTools.GSON.toJsonTree(value)).toString();
        }
        return value.toString();
    }

    private static JsonElement sorted(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            TreeMap<String, JsonElement> members = new TreeMap<>();
            element.getAsJsonObject().entrySet().forEach(e -> members.put(e.getKey(), e.getValue()));
            members.forEach((k, v) -> out.add(k, sorted(v)));
            return out;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            element.getAsJsonArray().forEach(v -> out.add(sorted(v)));
            return out;
        }
        return element;
    }
}
