// Stand-in for the FenMiao auto-debit platform (/autoPay): checks the header sign, the lower-case MD5
// of the key (in the params of its third_info row, zwfmy) and the park code, and debits real_cost (fen)
// from the plate's account. No plate has an account unless one is opened, so debits are refused by default.
package com.ellerix.stub.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AutoPayPlatformHandler implements PlatformHandler {

    @Autowired
    private SignedEnvelope envelope;

    /** Plate to balance in fen. */
    private final Map<String, Integer> accounts = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/zwfmy";
    }

    public void openAccount(String plateNum, int balanceFen) {
        accounts.put(plateNum, balanceFen);
    }

    @Override
    public synchronized StubReply handle(StubCall call) {
        if (!call.getPath().equals("/autoPay")) {
            return StubReply.status(404, "no such path");
        }
        JSONObject debit = call.json();
        String sign = SignedEnvelope.headerSign(envelope.paramsOf("zwfmy").getString("key"), debit.getString("parking_id"));
        Integer balance = accounts.get(debit.getString("plate_num"));
        int cost = debit.getIntValue("real_cost");
        JSONObject answer = new JSONObject();
        if (!sign.equals(call.getHeaders().get("sign"))) {
            answer.put("status", 0);
            answer.put("message", "签名错误");
        } else if (balance == null || balance < cost) {
            answer.put("status", 0);
            answer.put("message", balance == null ? "未开通代扣" : "余额不足");
        } else {
            accounts.put(debit.getString("plate_num"), balance - cost);
            answer.put("status", 1);
            answer.put("message", "扣款成功");
            answer.put("record_id", debit.getString("record_id"));
        }
        return StubReply.json(answer);
    }
}
