/*
 * Tests the camera down commands of AliyunIotRpcService against the recorded platform calls.
 * device() stores the product key "pk-<dn>" and an optional source for the device. bean() builds
 * request objects from compact fastjson text. sent() scans the recorded /aliyun-iot calls for one
 * device and identifier, checks the product key on each match and returns the Args of the last
 * match. The tests cover each down method, the splitting of a charge rule into 2048-character
 * chunks, routing over the TCB gateway when the source is 2, and the refusal that comes back when
 * no product key is known.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.AliyunIotRpcService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.request.iot.camera.*;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.stub.platform.StubCall;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AliyunIotRpcServiceImplTest extends ApiTest {

    @Autowired
    private AliyunIotRpcService rpc;
    @Autowired
    private RedisUtils redisUtils;

    @Test
    void everyDownCommandReachesTheDeviceWithItsIdentifierAndPayload() {
        // No source is set, so every command should land on /aliyun-iot, which is where sent()
        // looks for it.
        String dn = device("CAM-DOWN-1", null);
        assertThat(rpc.downRemoteSwitch(bean("{messageId:'m1',switchType:1,sequenceId:'s1'}", IotRemoteSwitchRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downChannelRules(bean("{messageId:'m2',freetime:10}", IotChannelRulesRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downHint(bean("{messageId:'m3',plateNum:'京A12345',show:'一路平安'}", IotHintRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.softTrigger(bean("{messageId:'m4',triggerNo:'A'}", IotSoftTriggerRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downKeyValue(bean("{messageId:'m5',key1:'k1'}", IotKeyValueRequest.class), dn).getCode()).isEqualTo("200");
        // downOssConfig takes no request object. Its Args are filled in by the service, as the
        // bucketName check below shows.
        assertThat(rpc.downOssConfig(dn).getCode()).isEqualTo("200");
        assertThat(rpc.downMonthCard(bean("{messageId:'m7',details:[{plateNum:'京A12345',endTime:'2030-01-01'}]}", IotMonthCardRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downBlackList(bean("{messageId:'m8',bizContent:[]}", IotBlacklistRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downQueryList(bean("{messageId:'m9',dataType:1,plateNum:'京A12345'}", IotQueryListRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downClearList(bean("{messageId:'m10',dataType:3}", IotClearListRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downPrepaySync(bean("{messageId:'m11',tradeNo:'T1002'}", IotPrepaySyncRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downLedsound(bean("{messageId:'m12',volumeValue:10}", IotLedsoundConfigRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downFreeSpace(bean("{messageId:'m13',freeSpace:198,cloudTime:'0'}", IotFreeSpaceRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downEnterSync(bean("{messageId:'m14',plateNum:'京A456789',type:1}", IotEnterSyncRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downExitSync(bean("{messageId:'m15',plateNum:'京A456789',type:1}", IotExitSyncRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downLcdsound(bean("{messageId:'m16',lineNum:4}", IotLcdsoundConfigRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downLcdHint(bean("{messageId:'m17',show:'欢迎光临'}", IotLcdHintRequest.class), dn).getCode()).isEqualTo("200");
        assertThat(rpc.downVipCar(bean("{messageId:'m18',bizContent:[]}", IotVipInfoRequest.class), dn).getCode()).isEqualTo("200");

        // All commands are sent first and checked afterwards. sent() finds each one by identifier,
        // so the order of these checks does not matter. Several identifiers differ from the method
        // names, for example downBlackList sends blacklist and downVipCar sends vip_info.
        assertThat(sent(dn, "remote_switch").getString("sequenceId")).isEqualTo("s1");
        assertThat(sent(dn, "channel_rules").getInteger("freetime")).isEqualTo(10);
        assertThat(sent(dn, "hint").getString("show")).isEqualTo("一路平安");
        assertThat(sent(dn, "soft_trigger").getString("triggerNo")).isEqualTo("A");
        assertThat(sent(dn, "key_value").getString("key1")).isEqualTo("k1");
        assertThat(sent(dn, "oss_config").getString("bucketName")).isEqualTo("api-bucket");
        JSONObject card = sent(dn, "month_card").getJSONArray("details").getJSONObject(0);
        // startTime was absent from the request, yet it is sent as an empty string rather than
        // left out.
        assertThat(card.getString("startTime")).isEmpty();
        assertThat(card.getString("endTime")).isEqualTo("2030-01-01");
        assertThat(sent(dn, "blacklist").getString("messageId")).isEqualTo("m8");
        assertThat(sent(dn, "query_list").getString("plateNum")).isEqualTo("京A12345");
        assertThat(sent(dn, "clear_list").getInteger("dataType")).isEqualTo(3);
        assertThat(sent(dn, "prepay_sync").getString("tradeNo")).isEqualTo("T1002");
        // ledRemainDaysMc was not given, so it arrives as 0.
        assertThat(sent(dn, "ledsound_config").getInteger("ledRemainDaysMc")).isEqualTo(0);
        // The cloudTime given was '0', but the value sent is larger than 1_600_000_000_000, a
        // millisecond epoch time. This means the service replaces it.
        assertThat(sent(dn, "free_space").getLong("cloudTime")).isGreaterThan(1_600_000_000_000L);
        assertThat(sent(dn, "enter_sync").getString("plateNum")).isEqualTo("京A456789");
        assertThat(sent(dn, "exit_sync").getString("messageId")).isEqualTo("m15");
        assertThat(sent(dn, "lcdsound_config").getInteger("lineNum")).isEqualTo(4);
        assertThat(sent(dn, "lcd_hint").getString("show")).isEqualTo("欢迎光临");
        assertThat(sent(dn, "vip_info").getString("messageId")).isEqualTo("m18");
    }

    @Test
    void chargeRuleTravelsInChunksOf2048() {
        String dn = device("CAM-RULE-1", null);
        // 200 items of roughly fifty characters each give a rule several times longer than one
        // 2048-character chunk.
        StringBuilder rule = new StringBuilder("{\"parkCode\": \"P1553135088\", \"items\": [");
        for (int i = 0; i < 200; i++) {
            rule.append(i == 0 ? "" : ", ").append("{\"start\": \"08:00\", \"end\": \"20:00\", \"price\": ").append(i).append("}");
        }
        String json = rule.append("]}").toString();

        assertThat(rpc.downChargeRule(json, "m-rule", dn).getCode()).isEqualTo("200");

        JSONObject args = sent(dn, "charge_rule");
        int count = args.getIntValue("dataCount");
        // The expected count is the length with all whitespace removed, rounded up to whole
        // chunks. For example, 9500 compact characters give (9500 + 2047) / 2048 = 5. The count
        // must also exceed 1 so the chunking is really exercised.
        assertThat(count).isEqualTo((json.replaceAll("\\s", "").length() + 2047) / 2048).isGreaterThan(1);
        // The first chunk is full at exactly 2048 characters.
        assertThat(args.getString("data1")).hasSize(2048);
        StringBuilder joined = new StringBuilder();
        // Chunks are numbered data1 to data<count>. Joined in that order they must parse to the
        // same JSON as the input, which shows nothing is lost or reordered at chunk boundaries.
        for (int i = 1; i <= count; i++) {
            joined.append(args.getString("data" + i));
        }
        assertThat(JSON.parseObject(joined.toString())).isEqualTo(JSON.parseObject(json));
        assertThat(args.getString("messageId")).isEqualTo("m-rule");
    }

    @Test
    void deviceThatCameOverTcbIsCommandedThroughTheTcbGateway() {
        String dn = device("CAM-TCB-1", 2);

        assertThat(rpc.downHint(bean("{messageId:'m-tcb',show:'减速慢行'}", IotHintRequest.class), dn).getCode()).isEqualTo("200");

        // With source 2, the call goes to the TCB service-invoke endpoint. The request fields
        // travel under params.attributes instead of in an Args form field.
        StubCall call = lastCall("/tcb/device/service/invoke");
        JSONObject params = call.json().getJSONObject("params");
        assertThat(params.getString("serviceName")).isEqualTo("hint");
        assertThat(params.getString("productKey")).isEqualTo("pk-" + dn);
        assertThat(params.getString("deviceName")).isEqualTo(dn);
        assertThat(params.getJSONObject("attributes").getString("show")).isEqualTo("减速慢行");
    }

    @Test
    void deviceWithoutKnownProductKeyGetsThePlatformsRefusal() {
        String dn = "CAM-UNKNOWN-1";
        // With neither key present there is no product key to send. The platform's refusal, whose
        // message mentions ProductKey, comes back as a 500 response.
        redisUtils.remove("PRO:" + dn, "SOURCE_MQ:" + dn);

        ObjectResponse answer = rpc.downHint(bean("{messageId:'m-x'}", IotHintRequest.class), dn);

        assertThat(answer.getCode()).isEqualTo("500");
        assertThat(answer.getMsg()).contains("ProductKey");
    }

    /** A device whose product key is known, reached over TCB when source is 2. */
    private String device(String dn, Integer source) {
        // The product key is pk-<dn>, which sent() checks on every matching call.
        redisUtils.set("PRO:" + dn, "pk-" + dn);
        if (source == null) {
            redisUtils.remove("SOURCE_MQ:" + dn);
        } else {
            redisUtils.set("SOURCE_MQ:" + dn, source);
        }
        return dn;
    }

    /** The Args of the last thing service with the identifier that reached the device. */
    private JSONObject sent(String dn, String identifier) {
        // found is overwritten on each match, so the last match in recorded order wins. This
        // matters when a test sends the same identifier more than once.
        StubCall found = null;
        for (StubCall call : platforms.calls("/aliyun-iot")) {
            Map<String, String> params = call.params();
            if (dn.equals(params.get("DeviceName")) && identifier.equals(params.get("Identifier"))) {
                assertThat(params.get("ProductKey")).isEqualTo("pk-" + dn);
                found = call;
            }
        }
        // as(identifier) names the missing command in the failure message.
        assertThat(found).as(identifier).isNotNull();
        return JSON.parseObject(found.params().get("Args"));
    }

    /**
     * fastjson accepts the unquoted keys and single-quoted strings used in the test literals.
     */
    private static <T> T bean(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
