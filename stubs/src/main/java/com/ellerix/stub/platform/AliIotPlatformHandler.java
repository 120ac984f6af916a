// Stand-in for the Aliyun IoT partner platform that takes park records (/recordupload) and
// heartbeats (/heartbeat) in signed envelopes; a bad sign is answered 401.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AliIotPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    @Override
    public String prefix() {
        return "/aliiot";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject request = call.json();
        if (!envelope.verified(request, envelope.keyOf(request.getString("pid")))) {
            return SignedEnvelope.answer("401", "签名错误");
        }
        return call.getPath().equals("/recordupload") || call.getPath().equals("/heartbeat")
                ? SignedEnvelope.answer("200", "成功") : StubReply.status(404, "no such path");
    }
}
