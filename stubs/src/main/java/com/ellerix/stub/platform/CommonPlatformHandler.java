// Stand-in for a third party of the common push protocol (auth_method 0): takes signed enter and
// exit envelopes, answers 401 to a bad sign and 405 to an order it already has for that service.
package com.ellerix.stub.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommonPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    private final Set<String> received = ConcurrentHashMap.newKeySet();

    @Override
    public String prefix() {
        return "/common";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject request = call.json();
        String pid = request.getString("pid");
        if (!envelope.verified(request, envelope.keyOf(pid))) {
            return SignedEnvelope.answer("401", "签名错误");
        }
        String orderNum = request.getJSONObject("bizContent").getString("orderNum");
        if (!received.add(pid + "/" + request.getString("serviceName") + "/" + orderNum)) {
            return SignedEnvelope.answer("405", "订单" + orderNum + "已推送");
        }
        return SignedEnvelope.answer("200", "成功");
    }
}
