/*
 * Tests the /led display-board endpoints: a token given for a signed appid, then today's figures
 * for the parks named in a comma-separated parkIdList. ledParks puts parks 9001 and 9002 into the
 * store before each test, skipping the work once park 9001 exists. Each data test posts raw JSON
 * through led() and reads the parsed reply. sum() adds one field over the result rows, so hourly
 * and daily series can be checked against the day's totals. For the endpoints it calls with an
 * empty body, an empty parkIdList gives code 400.
 */
package com.ellerix.api.controller.led;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Parks of their own: 9001 (40 spaces, 30 free) where, today, one car entered and left after an hour, paying
 * 6.00 by WeChat (2) and 4.00 by Alipay (3); 9002, paid 1.00 today and 100.00 a minute before midnight.
 */
class LedControllerTest extends ApiTest {

    private static final Long PARK = 9001L;

    @BeforeEach
    void ledParks() {
        // If park 9001 is already present, its records are taken as added. Adding them again would
        // double every count and sum the tests expect, for example totalPayCount 3 would become 6.
        if (store.park(PARK).isPresent()) {
            return;
        }
        long now = CentreStore.now();
        // midnight is the start of today, the bound the class comment names. entered is clamped to
        // it so the entry record still falls today when the test runs just after midnight: at
        // 00:00:30, now - 60 would be yesterday, so midnight is used.
        long midnight = DateTools.phpCurrentDate(new Date());
        long entered = Math.max(now - 60, midnight);
        Park park = new Park();
        park.setId(PARK);
        park.setParkCode("P9001");
        park.setParkName("LED停车场");
        store.getParks().add(park);
        ParkFreespace space = new ParkFreespace();
        space.setParkId(PARK);
        space.setTotalNum(40);
        space.setFreeSpace(30);
        store.getFreeSpaces().add(space);
        OrderInfo order = new OrderInfo();
        order.setParkId(PARK);
        order.setOrderNum("P9001-1");
        order.setPlateNum("京L00001");
        // The order's stay is exactly one hour and is not clamped to today. This gives the
        // parkTime of 1小时0分0秒 checked in the income test.
        order.setEnterTime(now - 3600);
        order.setExitTime(now);
        store.getOrders().add(order);
        OrderEnexRecord enter = new OrderEnexRecord();
        enter.setParkId(PARK);
        enter.setOrderNum("P9001-1");
        enter.setEnterTime(entered);
        store.getEnterRecords().add(enter);
        OrderEnexRecord exit = new OrderEnexRecord();
        exit.setParkId(PARK);
        exit.setOrderNum("P9001-1");
        exit.setEnterTime(entered);
        exit.setExitTime(now);
        store.getExitRecords().add(exit);
        // 9001 takes 6.00 by way 2 and 4.00 by way 3, 10.00 in all. 9002 takes 1.00 now and 100.00
        // a minute before midnight, which is outside today. That gives today's total of 11.00 over
        // three payments.
        store.getPayments().add(pay(PARK, "T9001-1", "6.00", 2, now));
        store.getPayments().add(pay(PARK, "T9001-2", "4.00", 3, now));
        store.getPayments().add(pay(9002L, "T9002-1", "1.00", 2, now));
        store.getPayments().add(pay(9002L, "T9002-0", "100.00", 2, midnight - 60));
    }

    /**
     * Every payment gets pay status 2 and the order number "P" + parkId + "-1". So 9001's payments
     * point to order P9001-1, added in ledParks.
     */
    private static OrderPay pay(Long parkId, String tradeNo, String paid, int payWay, long payTime) {
        OrderPay pay = new OrderPay();
        pay.setParkId(parkId);
        pay.setOrderNum("P" + parkId + "-1");
        pay.setTradeNo(tradeNo);
        pay.setPayStatus(2);
        pay.setPaidPrice(paid);
        pay.setPayWay(payWay);
        pay.setPayTime(payTime);
        return pay;
    }

    @Test
    void tokenIsGivenForAGoodSignOnly() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("appid", "led");
        // The sign covers appid and timestamp under the secret. Changing the timestamp without
        // signing again gives 401. Signing again for appid "nobody" with the same secret still
        // gives 401, so a good sign is refused for an appid that isn't known.
        request.put("timestamp", "1700000000");
        request.put("sign", SignTools.getMySign(request, "led-secret-0001"));

        assertThat(postJson("/led/token", request).getJSONObject("data").getString("accessToken")).hasSize(32);
        request.put("timestamp", "1700000001");
        assertThat(postJson("/led/token", request).getString("code")).isEqualTo("401");
        request.put("appid", "nobody");
        request.put("sign", SignTools.getMySign(request, "led-secret-0001"));
        assertThat(postJson("/led/token", request).getString("code")).isEqualTo("401");
    }

    @Test
    void parkAreaSumsTheSpacesOrRefusesAnEmptyList() throws Exception {
        // parkIdList is a string even for one park. useNum is totalNum - freeSpace: 40 - 30 = 10.
        JSONObject area = led("/led/park-area", "{\"parkIdList\":\"9001\"}").getJSONObject("data");

        assertThat(area.getInteger("totalNum")).isEqualTo(40);
        assertThat(area.getInteger("freeSpace")).isEqualTo(30);
        assertThat(area.getInteger("useNum")).isEqualTo(10);
        assertThat(area.getJSONArray("details").getJSONObject(0).getString("parkName")).isEqualTo("LED停车场");
        assertThat(led("/led/park-area", "{}").getString("code")).isEqualTo("400");
    }

    /** Today starts at midnight: 9002's payment of a minute before is left out. */
    @Test
    void parkIncomeCountsTodaysPaymentsWithTheirParkingTime() throws Exception {
        // totalIncome is 6.00 + 4.00 + 1.00 = 11.0, leaving out 9002's 100.00 from before
        // midnight. details holds one row for each of the three payments.
        JSONObject income = led("/led/park-income", "{\"parkIdList\":\"9001,9002\"}").getJSONObject("data");

        assertThat(income.getDouble("totalIncome")).isEqualTo(11.0);
        assertThat(income.getLong("totalPayCount")).isEqualTo(3L);
        assertThat(income.getJSONArray("details")).hasSize(3);
        assertThat(income.getJSONArray("details").getJSONObject(0).getString("parkTime")).isEqualTo("1小时0分0秒");
        assertThat(led("/led/park-income", "{}").getString("code")).isEqualTo("400");
    }

    @Test
    void enexCountsTodaysEntriesAndExits() throws Exception {
        // details has two rows: the one entry record and the one exit record of order P9001-1.
        JSONObject enex = led("/led/enex", "{\"parkIdList\":\"9001\"}").getJSONObject("data");

        assertThat(enex.getLong("totalEnter")).isEqualTo(1L);
        assertThat(enex.getLong("totalExit")).isEqualTo(1L);
        assertThat(enex.getJSONArray("details")).hasSize(2);
    }

    @Test
    void incomeByHoursAddsUpToTheDaysIncome() throws Exception {
        // For 9001 both series add up to the 10.00 paid today, and the hourly series always has 24
        // rows.
        JSONArray today = led("/led/count-income-today", "{\"parkIdList\":\"9001\"}").getJSONArray("data");
        JSONArray hours = led("/led/count-income-hours", "{\"parkIdList\":\"9001\"}").getJSONArray("data");

        assertThat(sum(today, "income")).isEqualTo(10.0);
        assertThat(hours).hasSize(24);
        assertThat(sum(hours, "income")).isEqualTo(10.0);
    }

    @Test
    void entriesAndExitsByHoursAndByDays() throws Exception {
        JSONArray hours = led("/led/count-enec-hours", "{\"parkIdList\":\"9001\"}").getJSONArray("data");
        // dayCount sets the number of daily rows, here 7. The one exit falls in one of them.
        JSONArray days = led("/led/count-enec-days", "{\"parkIdList\":\"9001\",\"dayCount\":7}").getJSONArray("data");

        assertThat(hours).hasSize(24);
        assertThat(sum(hours, "enterNum")).isEqualTo(1.0);
        assertThat(days).hasSize(7);
        assertThat(sum(days, "exitNum")).isEqualTo(1.0);
    }

    @Test
    void payWayRatioAndRankings() throws Exception {
        JSONArray ratio = led("/led/payway-ratio", "{\"parkIdList\":\"9001\"}").getJSONArray("data");
        JSONArray parks = led("/led/parkincome-top", "{\"parkIdList\":\"9001,9002\"}").getJSONArray("data");
        JSONArray ways = led("/led/payway-top", "{\"parkIdList\":\"9001\",\"topNum\":1}").getJSONArray("data");

        // The ratio has one row per pay way used by 9001 (2 and 3), one payment each. The park
        // ranking is by income, highest first: 10.0 then 1.0. With topNum 1 only way 2 remains,
        // since 6.00 beats 4.00.
        assertThat(ratio).hasSize(2);
        assertThat(sum(ratio, "count")).isEqualTo(2.0);
        assertThat(parks).extracting(p -> ((JSONObject) p).getLong("parkId")).containsExactly(PARK, 9002L);
        assertThat(parks).extracting(p -> ((JSONObject) p).getDouble("income")).containsExactly(10.0, 1.0);
        assertThat(ways).hasSize(1);
        assertThat(ways.getJSONObject(0).getInteger("payWay")).isEqualTo(2);
        assertThat(led("/led/payway-top", "{}").getString("code")).isEqualTo("400");
    }

    private JSONObject led(String path, String json) throws Exception {
        // Unlike postJson with a map, the body is sent as raw JSON text and the text reply is
        // parsed here.
        return JSON.parseObject(postForText(path, json));
    }

    private static double sum(JSONArray rows, String field) {
        // getDoubleValue reads a missing or null field as 0, so rows without the field add
        // nothing.
        return rows.stream().mapToDouble(r -> ((JSONObject) r).getDoubleValue(field)).sum();
    }
}
