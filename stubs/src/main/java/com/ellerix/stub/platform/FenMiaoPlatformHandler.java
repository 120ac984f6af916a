// Stand-in for the FenMiao parking cloud: takes lane, car-in, car-out and free-space reports signed
// in the "sign" header with md5(key + parking_id), the key being in its third_info params, and
// answers {status, message}: 1 when the sign is right and the report holds its own field.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FenMiaoPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    @Override
    public String prefix() {
        return "/fenmiao";
    }

    @Override
    public StubReply handle(StubCall call) {
        String required;
        switch (call.getPath()) {
            case "/uploadLaneMessage":
                required = "data";
                break;
            case "/uploadCarIn":
                required = "in_time";
                break;
            case "/uploadCarOut":
                required = "out_time";
                break;
            case "/parkingSpace":
                required = "total_count";
                break;
            default:
                return StubReply.status(404, "no such path");
        }
        JSONObject report = call.json();
        String key = envelope.paramsOf("fenmiao").getString("key");
        String sign = SignedEnvelope.headerSign(key, report.getString("parking_id"));
        JSONObject answer = new JSONObject();
        if (!sign.equals(call.getHeaders().get("sign"))) {
            answer.put("status", 0);
            answer.put("message", "sign error");
        } else {
            answer.put("status", report.get(required) == null ? 0 : 1);
            answer.put("message", report.get(required) == null ? required + " missing" : "success");
        }
        return StubReply.json(answer);
    }
}
