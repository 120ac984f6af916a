// Stand-in for the LinYi smart-parking platform: takes "data=" + JSON messages whose mac is the rest
// of the message encrypted with its public key, checks the mac with the private key of its
// third_info row (secret_key), and answers {respcode, respmsg}: "00" for park info, car in/out and
// pay records, and for ossparsync the OSS the pictures go to (the OSS stand-in).
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LinYiPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    @Value("${api.oss.bucket-name}")
    private String bucket;

    @Value("${stub.platforms.port}")
    private int port;

    @Override
    public String prefix() {
        return "/linyi";
    }

    @Override
    public StubReply handle(StubCall call) throws Exception {
        JSONObject message = message(call);
        String mac = (String) message.remove("mac");
        String macText = new String(StubRsa.decrypt(StubRsa.privateKey(envelope.keyOf("linyi")), mac), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        if (!JSON.parseObject(macText).equals(message)) {
            answer.put("respcode", "A0");
            answer.put("respmsg", "mac校验失败");
            return StubReply.json(answer);
        }
        switch (message.getString("txncode")) {
            case "ossparsync":
                answer.put("bucket", bucket);
                answer.put("domain", "http://127.0.0.1:" + port);
                answer.put("key", "linyi-oss-id");
                answer.put("secret", "linyi-oss-secret");
                break;
            case "parkinginfo":
            case "carin":
            case "carout":
            case "orderpay":
                break;
            default:
                answer.put("respcode", "A1");
                answer.put("respmsg", "交易码错误");
                return StubReply.json(answer);
        }
        answer.put("respcode", "00");
        answer.put("respmsg", "成功");
        return StubReply.json(answer);
    }

    /** The message of a call ("data=" + JSON). */
    public static JSONObject message(StubCall call) {
        return JSON.parseObject(call.getBody().substring("data=".length()));
    }
}
