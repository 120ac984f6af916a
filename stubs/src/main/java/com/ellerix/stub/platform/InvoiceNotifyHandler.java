// Stand-in for the PHP platform's invoice-result notify address: takes the signed {pid, timestamp,
// bizContent, sign} JSON and answers 200 when the pid and sign match the configured third-party pid and key.
package com.ellerix.stub.platform;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.commonbase.SignTools;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class InvoiceNotifyHandler implements PlatformHandler {

    @Value("${api.third.config.pid}")
    private String pid;
    @Value("${api.third.config.key}")
    private String key;

    @Override
    public String prefix() {
        return "/php/invoice-result";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject request = call.json();
        boolean ok = pid.equals(request.getString("pid")) && SignTools.getMySign(request, key).equals(request.getString("sign"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", ok ? "200" : "401");
        answer.put("msg", ok ? "success" : "签名错误");
        return StubReply.json(answer);
    }
}
