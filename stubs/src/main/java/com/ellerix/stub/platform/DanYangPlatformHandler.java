// Stand-in for the DanYang smart-parking platform: takes car-in, car-out and free-space reports
// and answers {code,msg,data}, code 0 when the park code and the report's own fields are present.
package com.ellerix.stub.platform;

import com.alibaba.fastjson.JSONObject;

import org.springframework.stereotype.Component;

@Component
public class DanYangPlatformHandler implements PlatformHandler {

    @Override
    public String prefix() {
        return "/danyang";
    }

    @Override
    public StubReply handle(StubCall call) {
        JSONObject report = call.json();
        String required;
        switch (call.getPath()) {
            case "/PostCarInInfo":
                required = "entryTime";
                break;
            case "/PostCarOutInfo":
                required = "leaveTime";
                break;
            case "/PostFreeParkingSpace":
                required = "freeSpaceNum";
                break;
            default:
                return StubReply.status(404, "no such path");
        }
        JSONObject answer = new JSONObject();
        boolean ok = report.get("parkCode") != null && report.get(required) != null;
        answer.put("code", ok ? 0 : 1);
        answer.put("msg", ok ? "成功" : "缺少参数");
        return StubReply.json(answer);
    }
}
