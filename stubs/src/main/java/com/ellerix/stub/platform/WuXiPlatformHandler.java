// Stand-in for the WuXi smart-parking platform: /bpark-auth/userPark/login mints a token (StubToken,
// valid tokenExpireMillis) for the user and password of its third_info params; the other paths take
// {pno, tn (the token), ts, dataItems} with dataItems AES/CBC encrypted (hex) with the
// secretKey/secretOffset of those params,
// and answer {code, msg, data}, code 200 with data encrypted the same way: the picture name for
// /file/uploadImg, the park and server time for /parkpot/heartThrob, the record id for the logs.
package com.ellerix.stub.platform;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.AES;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WuXiPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    @Override
    public String prefix() {
        return "/wuxi";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject params = envelope.paramsOf("wuxi");
        JSONObject request = call.json();
        String credentials = params.getString("username") + ":" + params.getString("password");
        if (call.getPath().equals("/bpark-auth/userPark/login")) {
            if (!params.getString("username").equals(request.getString("userName"))
                    || !params.getString("password").equals(request.getString("passWord"))) {
                return answer(401, "用户名或密码错误", null);
            }
            return answer(200, "成功", StubToken.mint(credentials));
        }
        if (!StubToken.valid(request.getString("tn"), credentials, params.getLongValue("tokenExpireMillis") / 1000)) {
            return answer(401, "token无效", null);
        }
        AES aes = aes(params);
        String items = aes.decryptStr(request.getString("dataItems"), StandardCharsets.UTF_8);
        String data;
        switch (call.getPath()) {
            case "/file/uploadImg":
                data = "img/" + JSON.parseObject(items).getString("parkId") + "/" + request.getString("ts") + ".jpg";
                break;
            case "/parkpot/heartThrob":
                JSONObject beat = JSON.parseArray(items).getJSONObject(0);
                data = new JSONObject().fluentPut("parkId", beat.getString("parkId")).fluentPut("srvTime", request.getString("ts")).toJSONString();
                break;
            case "/record/inlog":
            case "/record/outlog":
                data = JSON.parseArray(items).getJSONObject(0).getString("recordId");
                break;
            default:
                return StubReply.status(404, "no such path");
        }
        return answer(200, "成功", aes.encryptHex(data));
    }

    /** The data items a call carried, decrypted. */
    public String decode(StubCall call) {
        return aes(envelope.paramsOf("wuxi")).decryptStr(call.json().getString("dataItems"), StandardCharsets.UTF_8);
    }

    private static AES aes(JSONObject params) {
        return new AES(Mode.CBC, Padding.PKCS5Padding, params.getString("secretKey").getBytes(StandardCharsets.UTF_8),
                params.getString("secretOffset").getBytes(StandardCharsets.UTF_8));
    }

    private static StubReply answer(int code, String msg, String data) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return StubReply.json(answer);
    }
}
