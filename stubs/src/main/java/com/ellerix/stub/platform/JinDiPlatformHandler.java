// Stand-in for the JinDi partner platform: takes the enter and leave records it is sent
// (/create_enter_record, /create_leave_record, with a token parameter that must be the secret key of
// the jindi third_info row) and answers with their ids.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JinDiPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    @Override
    public String prefix() {
        return "/jindi";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject answer = new JSONObject();
        String token = call.params().get("token");
        if (token == null || !token.equals(envelope.keyOf("jindi"))) {
            answer.put("code", 401);
            answer.put("msg", "token invalid");
            return StubReply.json(answer);
        }
        if (!call.getPath().equals("/create_enter_record") && !call.getPath().equals("/create_leave_record")) {
            return StubReply.status(404, "no such path");
        }
        answer.put("code", 0);
        answer.put("data", call.json().getInteger("id"));
        return StubReply.json(answer);
    }
}
