// Stand-in for the third-party HTTP platforms: the answer of a platform handler.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import lombok.Getter;

@Getter
public class StubReply {

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public StubReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the object as JSON (a String is sent as it is). */
    public static StubReply json(Object o) {
        String text = o instanceof String ? (String) o : JSON.toJSONString(o);
        return new StubReply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static StubReply bytes(String contentType, byte[] body) {
        return new StubReply(200, contentType, body);
    }

    public static StubReply status(int status, String text) {
        return new StubReply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public StubReply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
