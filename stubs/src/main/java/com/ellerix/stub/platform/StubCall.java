// Stand-in for the third-party HTTP platforms: one call that reached the platform stand-in server.
package com.ellerix.stub.platform;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class StubCall {

    private String method;
    /** The path below the platform's prefix. */
    private String path;
    private String fullPath;
    private String query;
    private Map<String, String> headers = new LinkedHashMap<>();
    /** The body as UTF-8 text. */
    private String body;
    /** The body as sent. */
    @JSONField(serialize = false)
    private byte[] bytes;

    /** Query and form parameters. */
    public Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        parse(query, params);
        String type = headers.getOrDefault("content-type", "");
        if (type.contains("x-www-form-urlencoded")) {
            parse(body, params);
        }
        return params;
    }

    public JSONObject json() {
        return JSON.parseObject(body);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
