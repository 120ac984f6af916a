package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.AliIotRpcRobotDownService;
import com.ellerix.api.AliLinkVisualService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.response.IotProperty;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AliIotRpcRobotDownServiceImplTest extends ApiTest {

    @Autowired
    private AliIotRpcRobotDownService robot;
    @Autowired
    private AliLinkVisualService linkVisual;
    @Autowired
    private RedisUtils redisUtils;

    @Test
    void downServiceInvokesTheNamedServiceWithTheArguments() {
        // Removing SOURCE_MQ stops a value left by another test from sending the call over a
        // different route. The checks below then look at the /aliyun-iot endpoint.
        redisUtils.set("PRO:ROBOT-1", "pk-robot");
        redisUtils.remove("SOURCE_MQ:ROBOT-1");

        ObjectResponse answer = robot.downService("ROBOT-1", "show_pay_info", "{\"messageId\":\"m-r1\",\"bizContent\":{\"show\":\"请扫码缴费\"}}");

        assertThat(answer.getCode()).isEqualTo("200");
        // Identifier, DeviceName and Args are form parameters of the recorded request. Args
        // carries the JSON passed as the third argument, so the test checks it by parsing it back.
        Map<String, String> params = lastCall("/aliyun-iot").params();
        assertThat(params.get("Identifier")).isEqualTo("show_pay_info");
        assertThat(params.get("DeviceName")).isEqualTo("ROBOT-1");
        assertThat(JSON.parseObject(params.get("Args")).getJSONObject("bizContent").getString("show")).isEqualTo("请扫码缴费");
    }

    @Test
    void createDeviceRegistersTheRobotOnTcbAndGivesItsTriple() {
        ObjectResponse<Map<String, Object>> answer = robot.createDevice("ROBOT-NEW-1");

        assertThat(answer.getCode()).isEqualTo("200");
        JSONObject created = lastCall("/tcb/cloud/device/create").json().getJSONObject("params");
        assertThat(created.getString("productKey")).isEqualTo("tcb-robot");
        assertThat(created.getString("deviceName")).isEqualTo("ROBOT-NEW-1");
        // Creation is followed by a lookup of the same device name. The triple in the answer is
        // checked against both calls.
        assertThat(lastCall("/tcb/device/get").json().getJSONObject("params").getString("deviceName")).isEqualTo("ROBOT-NEW-1");
        Map<String, Object> triple = answer.getData();
        assertThat(triple).containsEntry("productKey", "tcb-robot").containsEntry("deviceName", "ROBOT-NEW-1").containsKey("iotId");
        // Only the length of the secret is checked, 32 + 8 = 40 characters, not its value.
        assertThat((String) triple.get("deviceSecret")).hasSize(32 + 8);
    }

    @Test
    void queryDeviceProGivesThePropertiesSetOnTheDevice() {
        redisUtils.set("PRO:ROBOT-2", "pk-robot");
        redisUtils.remove("SOURCE_MQ:ROBOT-2");
        // setFps sets the StreamVideoQuality property first. The query that follows then finds it
        // and returns its value as the string "3".
        linkVisual.setFps("ROBOT-2", 3);

        ObjectResponse<List<IotProperty>> answer = robot.queryDevicePro("ROBOT-2");

        assertThat(answer.getCode()).isEqualTo("200");
        assertThat(answer.getData()).extracting(IotProperty::getIdentifier, IotProperty::getValue)
                .containsExactly(org.assertj.core.groups.Tuple.tuple("StreamVideoQuality", "3"));
        // Because the query is made after setFps, the last /aliyun-iot call is the
        // QueryDevicePropertyStatus action itself.
        assertThat(lastCall("/aliyun-iot").params()).containsEntry("Action", "QueryDevicePropertyStatus")
                .containsEntry("ProductKey", "pk-robot").containsEntry("DeviceName", "ROBOT-2");
    }
}
