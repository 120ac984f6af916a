// Stand-in for the Haidian smart-parking system: GET /api/v1/token mints a token for an appid (a pid)
// whose secret matches its third_info params ("<appid>.<StubToken>", valid 25 h); /api/v1/parklot and
// /api/v1/vehicle take reports with such a token header. Answers {rtn, msg[, token]}, rtn 0 on success.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QianFangPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    private static final long TOKEN_SECONDS = 25 * 3600;

    @Override
    public String prefix() {
        return "/qianfang";
    }

    @Override
    public StubReply handle(StubCall call) {
        if (call.getPath().equals("/api/v1/token")) {
            String appid = call.params().get("appid");
            JSONObject params = envelope.paramsOf(appid);
            if (params == null || !params.getString("secret").equals(call.params().get("secret"))) {
                return answer(1, "appid或secret错误");
            }
            String token = appid + "." + StubToken.mint(credentials(appid, params));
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
        if (!valid(String.valueOf(call.getHeaders().get("token")))) {
            return answer(2, "token无效");
        }
        return call.json().get(required) == null ? answer(3, required + "为空") : answer(0, "成功");
    }

    /** A token is "<appid>.<StubToken over the appid and its secret>". */
    private boolean valid(String token) {
        int dot = token.indexOf('.');
        if (dot < 0) {
            return false;
        }
        String appid = token.substring(0, dot);
        JSONObject params = envelope.paramsOf(appid);
        return params != null && StubToken.valid(token.substring(dot + 1), credentials(appid, params), TOKEN_SECONDS);
    }

    private static String credentials(String appid, JSONObject params) {
        return appid + ":" + params.getString("secret");
    }

    private static StubReply answer(int rtn, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("rtn", rtn);
        answer.put("msg", msg);
        return StubReply.json(answer);
    }
}
