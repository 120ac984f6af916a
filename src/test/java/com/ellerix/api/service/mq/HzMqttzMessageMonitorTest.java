/*
 * Publishes the Hangzhou platform's messages to a local MQTT broker on topic
 * "/hzcity/v2/<kind>/<clientId>/1", with bodies built by the stub handler for a request id. The
 * monitor's answers arrive as HTTP calls to the stub under "/hangzhou/api/v2/cp/", and they are
 * decoded and matched back by requestId. A sign-up should be stored as a plate sign and confirmed.
 * A fee query should be answered with a bill backed by a new unpaid payment, which a later pay
 * result marks as paid. Every test is skipped unless the machine's hostname is "test".
 */
package com.ellerix.api.service.mq;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.stub.platform.HangZhouPlatformHandler;
import com.ellerix.stub.platform.StubCall;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StreamUtils;

/**
 * The Hangzhou after-pay platform's messages, published to Mosquitto as the platform does. The monitor
 * subscribes only on the host named "test" (run under `unshare --uts` with that name, as .ci/run does).
 */
class HzMqttzMessageMonitorTest extends ApiTest {

    @Autowired
    private HangZhouPlatformHandler hangZhou;

    @Value("${api.afterPay.mqttclientid}")
    private String clientId;

    @BeforeEach
    void onTheSubscribingHost() throws Exception {
        // assumeTrue skips the test instead of failing it when the hostname differs.
        try (InputStream in = new ProcessBuilder("hostname").start().getInputStream()) {
            assumeTrue("test".equals(StreamUtils.copyToString(in, StandardCharsets.UTF_8).trim()), "host is not named test");
        }
    }

    private void publish(String kind, long requestId, JSONObject data) throws Exception {
        // A client id per request id keeps parallel publishers apart, and in-memory persistence
        // writes nothing to disk.
        MqttClient platform = new MqttClient("tcp://127.0.0.1:1883", "hz-platform-" + requestId, new MemoryPersistence());
        platform.connect();
        // QoS 1 and not retained, so the message is delivered at least once and not replayed to
        // later subscribers.
        platform.publish("/hzcity/v2/" + kind + "/" + clientId + "/1", hangZhou.message(requestId, data).getBytes(StandardCharsets.UTF_8), 1, false);
        platform.disconnect();
        platform.close();
    }

    /** What the platform was told at a path, newest last. */
    private List<JSONObject> told(String path) {
        List<JSONObject> told = new ArrayList<>();
        for (StubCall call : platforms.calls("/hangzhou/api/v2/cp/" + path)) {
            try {
                // decode throws checked exceptions, so they are wrapped to keep told usable inside
                // the await lambdas.
                told.add(hangZhou.decode(call).getJSONObject("data"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return told;
    }

    private Optional<JSONObject> reply(String path, long requestId) {
        // getLongValue gives 0 when requestId is missing, so such entries never match the non-zero
        // ids used here.
        return told(path).stream().filter(d -> d.getLongValue("requestId") == requestId).findFirst();
    }

    private Optional<OrderPay> payment(String tradeNo) {
        return store.getPayments().stream().filter(p -> tradeNo.equals(p.getTradeNo())).findFirst();
    }

    @Test
    void aSignUpIsKeptAndConfirmed() throws Exception {
        publish("departurePayInfo", 71L, new JSONObject().fluentPut("plateNo", "浙A70004").fluentPut("plateColor", 1)
                .fluentPut("parkingCode", "HZ001").fluentPut("noSense", 1).fluentPut("moneyLimit", 100).fluentPut("departurePay", 1));

        await(() -> reply("confirmDeparturePayInfo", 71L).isPresent());
        assertThat(reply("confirmDeparturePayInfo", 71L).get().getJSONObject("params").getString("plateNo")).isEqualTo("浙A70004");
        // The store keeps the request id as text, so 71 is compared as "71".
        assertThat(store.getPlateSigns()).anyMatch(s -> s.getPlateNum().equals("浙A70004") && s.getMoneyLimit() == 100
                && "71".equals(s.getRequestId()));
    }

    @Test
    void aFeeQueryIsAnsweredWithABillAndItsPaymentIsConfirmed() throws Exception {
        // CentreStore.now() is in seconds, which is why the formatted times below multiply by
        // 1000; entry is 10000 s earlier.
        long entered = CentreStore.now() - 10000;
        // Park 7 is the park this bill is expected to be computed for when the message names
        // parking code HZ001.
        store.enter(store.park(7L).get(), "浙A70005", "蓝色", 1, 1, entered, null, null, null);

        publish("fee", 72L, new JSONObject().fluentPut("plateNo", "浙A70005").fluentPut("plateColor", "1").fluentPut("parkingCode", "HZ001"));
        await(() -> reply("uploadFee", 72L).isPresent());
        JSONObject fee = reply("uploadFee", 72L).get().getJSONObject("params");
        String billId = fee.getString("billID");
        // shouldPay is reported in yuan; the pay result later sends 600, and the payment ends at
        // "6.0", which is 600 / 100.
        assertThat(fee.getDouble("shouldPay")).isEqualTo(6.0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // arriveTime is the entry second formatted in the JVM's default zone.
        assertThat(fee.getString("arriveTime")).isEqualTo(format.format(new Date(entered * 1000)));
        assertThat(format.parse(fee.getString("billTime")).getTime()).isGreaterThan(entered * 1000);
        // billID is the trade number of a new payment that stays at status 1 until paid.
        assertThat(payment(billId).get().getPayStatus()).isEqualTo(1);

        publish("payResult", 73L, new JSONObject().fluentPut("billID", billId).fluentPut("shouldPay", "600").fluentPut("payStatus", "1")
                .fluentPut("actualPay", "600").fluentPut("dealTime", "2026-01-02 10:00:00").fluentPut("plateNo", "浙A70005")
                .fluentPut("orderCode", "8017022715102200001").fluentPut("paidType", "2").fluentPut("payType", "13")
                .fluentPut("billTime", "2026-01-02 09:59:00"));
        await(() -> reply("confirmPayResult", 73L).isPresent());
        assertThat(reply("confirmPayResult", 73L).get().getJSONObject("params").getString("billID")).isEqualTo(billId);
        // After the pay result, the same payment moves to status 2 and records the paid amount.
        assertThat(payment(billId).get().getPayStatus()).isEqualTo(2);
        assertThat(payment(billId).get().getPaidPrice()).isEqualTo("6.0");
    }
}
