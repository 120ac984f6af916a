// Stand-in for the Hangzhou city-brain parking platform: takes multipart uploads {accessID, sign,
// cipher[, file]} at /api/v2/cp/*, the cipher being {"data": ...} encrypted with the private key of
// api.hangzhou and signed over the cipher (SHA256withRSA); it verifies and decrypts with the public
// half of that key and answers {resultCode, msg}: 200 when the access id, the sign and the record's
// uid are right (and a photo carries its file), 0 otherwise.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HangZhouPlatformHandler implements PlatformHandler {

    @Value("${api.hangzhou.access-id}")
    private String accessId;

    @Value("${api.hangzhou.private-key}")
    private String privateKey;

    @Override
    public String prefix() {
        return "/hangzhou";
    }

    @Override
    public StubReply handle(StubCall call) throws Exception {
        if (!call.getPath().startsWith("/api/v2/cp/upload")) {
            return StubReply.status(404, "no such path");
        }
        Map<String, String> parts = parts(call);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(StubRsa.publicKeyOf(privateKey));
        signature.update(parts.getOrDefault("cipher", "").getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        if (!accessId.equals(parts.get("accessID")) || !signature.verify(Base64.getDecoder().decode(parts.getOrDefault("sign", "")))) {
            return StubReply.json(answer.fluentPut("resultCode", 0).fluentPut("msg", "验签失败"));
        }
        JSONObject data = decode(parts.get("cipher")).getJSONObject("data");
        boolean ok = data.getString("uid") != null
                && (!call.getPath().equals("/api/v2/cp/uploadPhoto") || !parts.getOrDefault("file", "").isEmpty());
        return StubReply.json(answer.fluentPut("resultCode", ok ? 200 : 0).fluentPut("msg", ok ? "成功" : "数据不完整"));
    }

    /** The record a call carried: {"data": ...}. */
    public JSONObject decode(StubCall call) throws Exception {
        return decode(parts(call).get("cipher"));
    }

    private JSONObject decode(String cipher) throws Exception {
        PublicKey key = StubRsa.publicKeyOf(privateKey);
        return JSON.parseObject(new String(StubRsa.decrypt(key, cipher), StandardCharsets.UTF_8));
    }

    /** The text parts of a multipart/form-data body by name. */
    private static Map<String, String> parts(StubCall call) {
        String type = call.getHeaders().getOrDefault("content-type", "");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<>();
        for (String part : call.getBody().split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
