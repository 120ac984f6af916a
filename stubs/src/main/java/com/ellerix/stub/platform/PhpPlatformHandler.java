// Stand-in for the PHP platform of the cloud that takes enter, exit and pay events, and at /php/invoice-result
// the invoice results, in envelopes from the configured pid signed with the platform key (api.third.config.*);
// another pid or a bad sign is answered 401.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PhpPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    @Value("${api.third.config.pid}")
    private String pid;

    @Value("${api.third.config.key}")
    private String key;

    @Override
    public String prefix() {
        return "/php";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject request = call.json();
        return pid.equals(request.getString("pid")) && envelope.verified(request, key) ? SignedEnvelope.answer("200", "成功")
            : SignedEnvelope.answer("401", "签名错误");
    }
}
