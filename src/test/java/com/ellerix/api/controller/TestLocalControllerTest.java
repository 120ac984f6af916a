/*
 * Posts a map of handle bean names to their parameters to the local heartbeat endpoint and checks
 * the answer for each bean. The WuXi handle sends a heartbeat for its linked park to the recorded
 * WuXi path. An unknown bean name gets its own 500 entry in the same map while the WuXi entry
 * still answers 200.
 */
package com.ellerix.api.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.stub.platform.WuXiPlatformHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

class TestLocalControllerTest extends ApiTest {

    @Autowired
    private WuXiPlatformHandler wuXi;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Test
    void heartbeatReachesWuXiForEachLinkedParkAndAnUnknownBeanIsAnsweredInTheMap() throws Exception {
        // Removing the cached token keeps the heartbeat from reusing a token left by an earlier
        // run.
        stringRedisTemplate.delete("push:wuxi:token");
        // Each value is the bean's parameters as a JSON string, hence the escaped quotes.
        JSONObject answer = JSON.parseObject(postForText("/test/local/third_park_heartbeat",
                "{\"wuXiHandle\":\"{\\\"pid\\\":\\\"wuxi\\\"}\",\"noSuchHandle\":\"x\"}"));

        assertThat(answer.getString("code")).isEqualTo("200");
        JSONObject wuXiAnswer = answer.getJSONObject("data").getJSONObject("wuXiHandle");
        assertThat(wuXiAnswer.getString("code")).isEqualTo("200");
        // The handle's data is a JSON string keyed by local park id, and each value is again a
        // string, hence the nested parses. Park 142 maps to WuXi park WX001.
        JSONObject reply = JSON.parseObject(JSON.parseObject(wuXiAnswer.getString("data")).getString("142"));
        assertThat(reply.getString("parkId")).isEqualTo("WX001");
        JSONObject beat = JSON.parseArray(wuXi.decode(lastCall("/wuxi/parkpot/heartThrob"))).getJSONObject(0);
        assertThat(beat.getString("parkId")).isEqualTo("WX001");
        // The free count sent must equal what freeSpace gives for park 142.
        assertThat(beat.getInteger("freeCount")).isEqualTo(freeSpace(142));

        JSONObject unknown = answer.getJSONObject("data").getJSONObject("noSuchHandle");
        assertThat(unknown.getString("code")).isEqualTo("500");
        assertThat(unknown.getString("msg")).isEqualTo("获取Bean[noSuchHandle]出错");
    }
}
