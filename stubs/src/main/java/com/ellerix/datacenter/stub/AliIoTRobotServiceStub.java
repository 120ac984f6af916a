// Stand-in for the data centre's robot (pay terminal) event service (datacenter: another service of this cloud, not
// here): records each event in CentreStore's calls and answers with a JSON object.
package com.ellerix.datacenter.stub;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.AliIoTRobotService;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("aliIoTRobotService")
public class AliIoTRobotServiceStub implements AliIoTRobotService {
    @Resource
    private CentreStore store;

    /** Answers {"code":200,"msg":"成功","messageId":<the event's>,"cloudTime":<now>}. */
    @Override
    public String eventReport(String valueJson, String identifier, String deviceNo) {
        store.record("AliIoTRobotService", "eventReport", valueJson, identifier, deviceNo);
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        answer.put("msg", "成功");
        try {
            answer.put("messageId", JSONObject.parseObject(valueJson).get("messageId"));
        } catch (RuntimeException notAnObject) {
            answer.put("messageId", null);
        }
        answer.put("cloudTime", CentreStore.now());
        return answer.toJSONString();
    }

    @Override
    public ObjectResponse deviceStatus(String deviceNo, Long time, Integer type) {
        store.record("AliIoTRobotService", "deviceStatus", deviceNo, time, type);
        return ResponseUtils.returnSuccessResponse();
    }
}
