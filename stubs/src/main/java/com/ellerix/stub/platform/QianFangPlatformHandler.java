// Stand-in for the Haidian smart-parking system: GET /api/v1/token mints a token for an appid (a pid)
// whose secret matches its third_info params; /api/v1/parklot and /api/v1/vehicle take reports with
// a minted token header. Answers {rtn, msg[, token]}, rtn 0 on success.
package com.ellerix.stub.platform;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QianFangPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public String prefix() {
        return "/qianfang";
    }

    @Override
    public StubReply handle(StubCall call) {
        if (call.getPath().equals("/api/v1/token")) {
            JSONObject params = envelope.paramsOf(call.params().get("appid"));
            if (params == null || !params.getString("secret").equals(call.params().get("secret"))) {
                return answer(1, "appid或secret错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JSONObject answer = new JSONObject();
            answer.put("rtn", 0);
            answer.put("msg", "成功");
            answer.put("token", token);
            return StubReply.json(answer);
        }
        String required;
        if (call.getPath().equals("/api/v1/parklot")) {
            required = "parkingNo";
        } else if (call.getPath().equals("/api/v1/vehicle")) {
            required = "plateNumber";
        } else {
            return StubReply.status(404, "no such path");
        }
        if (!tokens.contains(call.getHeaders().get("token"))) {
            return answer(2, "token无效");
        }
        return call.json().get(required) == null ? answer(3, required + "为空") : answer(0, "成功");
    }

    private static StubReply answer(int rtn, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("rtn", rtn);
        answer.put("msg", msg);
        return StubReply.json(answer);
    }
}
