/*
 * Posts signed city-platform requests to the /city endpoints and checks the arguments that the
 * IZfbParkingService methods received. Requests are built by signed for a party id and key, and
 * the party city with its key is accepted. A changed sign or an unknown party answers 401, and a
 * missing bizContent answers 400. The order helper builds the body that the enter and exit tests
 * extend.
 */
package com.ellerix.api.controller.city;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.paycenter.api.request.AliParkingAutoPayRequest;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingExitRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;
import com.ellerix.paycenter.stub.ZfbParkingServiceStub;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class CityReportControllerTest extends ApiTest {

    /**
     * Party id and key used to sign every accepted request; the bad-sign test reuses the key with
     * another party.
     */
    private static final String PID = "city";
    private static final String KEY = "city-secret-0001";

    @Autowired
    private ZfbParkingServiceStub alipayParking;

    @Test
    void parkCreateReachesAlipayParking() throws Exception {
        Map<String, Object> park = new HashMap<>();
        park.put("parkCode", "P1553135088");
        park.put("parkName", "东湖停车场");
        park.put("parkType", 1);
        park.put("latitude", "30.28");

        JSONObject answer = postJson("/city/park/create", signed(PID, KEY, park));

        assertThat(answer.getString("code")).isEqualTo("200");
        // pushPark receives the name and type from the park map, and the answer echoes the park
        // code.
        AliParkingRequest sent = (AliParkingRequest) lastArg("IZfbParkingService", "pushPark");
        assertThat(sent.getParkName()).isEqualTo("东湖停车场");
        assertThat(sent.getParkType()).isEqualTo(1);
        assertThat(answer.getJSONObject("data").getString("parkCode")).isEqualTo("P1553135088");
    }

    @Test
    void orderEnterReachesAlipayParking() throws Exception {
        JSONObject answer = postJson("/city/order/enter", signed(PID, KEY, order("O-ENTER-1")));

        assertThat(answer.getString("code")).isEqualTo("200");
        AliParkingEnterRequest sent = (AliParkingEnterRequest) lastArg("IZfbParkingService", "enter");
        assertThat(sent.getOrderNo()).isEqualTo("O-ENTER-1");
        assertThat(sent.getEnterTime()).isEqualTo(1700000000L);
    }

    @Test
    void orderExitPaysThenLeaves() throws Exception {
        Map<String, Object> order = order("O-EXIT-1");
        order.put("tradeNo", "T-EXIT-1");
        order.put("exitTime", 1700003600L);
        order.put("amount", 5.0);
        // Opening an agreement for the plate lets the exit pay; without one the exit is refused,
        // as the next test shows.
        alipayParking.openAgreement("京A12345");

        JSONObject answer = postJson("/city/order/exit", signed(PID, KEY, order));

        assertThat(answer.getString("code")).isEqualTo("200");
        // A single exit request must call autoPay with the amount and exit with the exit time.
        assertThat(((AliParkingAutoPayRequest) lastArg("IZfbParkingService", "autoPay")).getAmount()).isEqualTo(5.0);
        assertThat(((AliParkingExitRequest) lastArg("IZfbParkingService", "exit")).getExitTime()).isEqualTo(1700003600L);
    }

    @Test
    void orderExitWithoutAutoDebitAgreementIsRefusedBeforeLeaving() throws Exception {
        Map<String, Object> order = order("O-EXIT-2");
        order.put("plateNum", "京B00002");
        order.put("amount", 5.0);
        // The exit count must not change, because a refused payment ends the request before exit.
        int exits = calls("IZfbParkingService", "exit").size();

        JSONObject answer = postJson("/city/order/exit", signed(PID, KEY, order));

        // assertAll runs both checks and reports every failure, not only the first.
        assertAll(() -> assertThat(answer).containsEntry("code", "500").containsEntry("msg", "未签约代扣"),
                () -> assertThat(calls("IZfbParkingService", "exit")).hasSize(exits));
    }

    @Test
    void badSignOrMissingFieldsEndTheRequestWithTheirCode() throws Exception {
        Map<String, Object> request = signed(PID, KEY, order("O-BAD-1"));
        // Putting a 0 in front of the sign keeps the body but breaks the sign.
        request.put("sign", "0" + request.get("sign"));
        int enters = calls("IZfbParkingService", "enter").size();

        assertThat(postJson("/city/order/enter", request).getString("code")).isEqualTo("401");
        assertThat(postJson("/city/order/enter", signed("nobody", KEY, order("O-BAD-2"))).getString("code")).isEqualTo("401");
        request.remove("bizContent");
        // This request still carries the broken sign, yet it answers 400, so a missing bizContent
        // is reported before the sign is checked.
        assertThat(postJson("/city/order/enter", request).getString("code")).isEqualTo("400");
        assertThat(calls("IZfbParkingService", "enter")).hasSize(enters);
    }

    /**
     * Plate 京A12345 is the one given an agreement in orderExitPaysThenLeaves; the refusal test
     * replaces it to have none.
     */
    private static Map<String, Object> order(String orderNo) {
        Map<String, Object> order = new HashMap<>();
        order.put("parkCode", "P1553135088");
        order.put("orderNo", orderNo);
        order.put("plateNum", "京A12345");
        order.put("enterTime", 1700000000L);
        order.put("plateColor", "blue");
        return order;
    }
}
