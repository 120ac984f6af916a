// Stand-in for the Lanzhou traffic police parking platform: takes the park messages (1000 heartbeat,
// 1003 slot status), checks the SHA-256 sign, decrypts data with the merchant's 3DES key (the params of
// its third_info row, lzjj, hold "key,merchant code" per park) and keeps what it was told.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LanZhouPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    /** The messages taken: messageType, merchantCode and the decrypted data. */
    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();

    @Override
    public String prefix() {
        return "/lanzhou";
    }

    public List<JSONObject> messages() {
        return messages;
    }

    @Override
    public StubReply handle(StubCall call) throws Exception {
        JSONObject m = call.json();
        String key = envelope.paramsOf("lzjj").values().stream().map(v -> v.toString().split(","))
            .filter(p -> p.length > 1 && p[1].equals(m.getString("merchantCode"))).map(p -> p[0]).findFirst().orElse(null);
        String signed = m.getString("version") + m.getString("messageType") + m.getString("data")
            + m.getString("merchantCode") + m.getString("timestamp") + key;
        JSONObject answer = new JSONObject();
        if (key == null || !DigestUtils.sha256Hex(signed.getBytes(StandardCharsets.UTF_8)).equals(m.getString("sign"))) {
            answer.put("code", "1001");
            answer.put("msg", "签名错误");
            return StubReply.json(answer);
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
            .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        String data = new String(cipher.doFinal(Base64.getDecoder().decode(m.getString("data"))), StandardCharsets.UTF_8);
        JSONObject message = new JSONObject();
        message.put("messageType", m.getString("messageType"));
        message.put("merchantCode", m.getString("merchantCode"));
        message.put("data", JSON.parseObject(data));
        messages.add(message);
        answer.put("code", "0000");
        answer.put("msg", "成功");
        return StubReply.json(answer);
    }
}
