/*
 * Drives HangZhouService against the Hangzhou platform handler and the shared centre store,
 * covering after-pay collection, the departure pay sign-up, the daily check, the resend of failed
 * uploads, the heartbeat and the free-space upload. The handler decodes each recorded call back
 * into JSON, and taken returns just the records under its data key. Tests take a call count before
 * acting, so records from earlier calls on the same path are skipped. The daily-check tests seed
 * smart_city_history directly through JdbcTemplate and clear their day first, so a rerun starts
 * from the same rows.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.HangZhouService;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.response.hangzhou.HangZhouResponse;
import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.cloudcenter.domain.park.ParkSignPlate;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.stub.platform.HangZhouPlatformHandler;
import com.ellerix.stub.platform.StubCall;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Hangzhou city platform: after-pay of park 7 (HZ001) and the daily uploads of its city parking code
 * HZP0001.
 */
class HangZhouServiceImplTest extends ApiTest {

    /**
     * Prefix shared by every Hangzhou endpoint; callers of taken append the endpoint name, such as
     * applyPayment or uploadCarInData.
     */
    private static final String CP = "/hangzhou/api/v2/cp/";

    @Autowired
    private HangZhouService hangZhouService;

    @Autowired
    private HangZhouPlatformHandler hangZhou;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private ThirdInfoDao thirdInfoDao;

    /** The records a path of the platform took since the given count of its calls. */
    private List<JSONObject> taken(String path, int since) throws Exception {
        // since is a count read earlier from this same list, so subList(since, size) holds only
        // the calls made after it; a since larger than the current size throws
        // IndexOutOfBoundsException.
        List<StubCall> calls = platforms.calls(CP + path);
        List<JSONObject> records = new ArrayList<>();
        for (StubCall call : calls.subList(since, calls.size())) {
            records.add(hangZhou.decode(call).getJSONObject("data"));
        }
        return records;
    }

    private OrderInfo leftPark(String plate) {
        // Enters park 7 with a start of CentreStore.now() minus 10800 and exits with a total of
        // 6.00. This leaves a finished order for the after-pay and departure tests.
        OrderInfo order = store.enter(store.park(7L).get(), plate, "蓝色", 1, 1, CentreStore.now() - 10800, null, null, null);
        store.exit(order, null, null, null, "6.00", "0.00", "0.00");
        return order;
    }

    /** A car of the day that was pushed (success 0) or whose push failed (1), as the push handle keeps it. */
    private void pushed(String day, String uid, int success) {
        // uid also serves as arriveID; this params JSON is the upload body the service can send
        // again, so its uid is what uids reads back from the platform.
        String params = new JSONObject().fluentPut("uid", uid).fluentPut("arriveID", uid).fluentPut("parkingCode", "HZP0001")
                .fluentPut("arriveTime", day + " 09:00:00").fluentPut("uploadTime", day + " 09:00:05").toJSONString();
        // interface_type 0 and parking code HZP0001 are fixed; create_time falls on the given day,
        // which is the column clear matches with DATE(create_time).
        jdbc.update("INSERT INTO smart_city_history (uuid, interface_type, parking_code, arrive_id, success, params, create_time)"
                + " VALUES (?, 0, 'HZP0001', ?, ?, ?, ?)", uid, uid, success, params, day + " 09:00:05");
    }

    private void clear(String day) {
        // Both the history and the check record of the day are removed, so a rerun does not meet
        // rows left by the previous run.
        jdbc.update("DELETE FROM smart_city_history WHERE DATE(create_time) = ?", day);
        jdbc.update("DELETE FROM smart_city_check_record WHERE check_date = ?", day);
    }

    private List<String> uids(List<JSONObject> records) {
        return records.stream().map(r -> r.getString("uid")).collect(Collectors.toList());
    }

    @Test
    void afterPayChargesSignedUpPlatesAndAsksAgainUntilTheOthersPay() throws Exception {
        // Only 浙A88888 is signed up at first while 浙A70002 stays unsigned, so a single
        // applyPayment run meets both a bill it can charge and one it cannot.
        hangZhou.signUp("浙A88888", 1, 100, 1);
        OrderInfo order = leftPark("浙A70002");
        OrderAfterPay unsigned = new OrderAfterPay();
        unsigned.setId(8002L);
        unsigned.setRequestNum(0);
        // Created 7200000 ms (two hours) before now with requestNum 0, so any rise in requestNum
        // comes from this test's runs.
        unsigned.setCreateTime(new Date(System.currentTimeMillis() - 7200000));
        unsigned.setParkId(7);
        unsigned.setOrderNum(order.getOrderNum());
        unsigned.setPlateNum("浙A70002");
        unsigned.setTradeNo("T70002");
        unsigned.setTotalPrice("6.00");
        unsigned.setPaidPrice("6.00");
        unsigned.setDiscountPrice("0.00");
        unsigned.setStatus(0);
        store.getAfterPays().add(unsigned);
        // T1005 is an after-pay already present in the store; its status moving to 1 after the run
        // shows it was charged.
        OrderAfterPay signed = store.getAfterPays().stream().filter(a -> a.getTradeNo().equals("T1005")).findFirst().get();

        assertThat(hangZhouService.applyPayment().getCode()).isEqualTo("200");
        assertThat(signed.getStatus()).isEqualTo(1);
        JSONObject bill = taken("applyPayment", 0).stream().filter(b -> "T1005".equals(b.getString("billID"))).findFirst().get();
        assertThat(bill.getString("parkingCode")).isEqualTo("HZP0001");
        // shouldPay is sent as an integer, 1000 for this bill, and afterwards the order HZ0011005
        // owes 0.00.
        assertThat(bill.getInteger("shouldPay")).isEqualTo(1000);
        assertThat(store.order("HZ0011005").get().getNeedPrice()).isEqualTo("0.00");
        assertThat(unsigned.getStatus()).isEqualTo(0);
        // After one run the unsigned bill is still at status 0, with requestNum raised from 0 to
        // 2.
        assertThat(unsigned.getRequestNum()).isEqualTo(2);

        // Once its plate is signed up, the next run settles the same bill: status 1 and a payment
        // for T70002 with payStatus 2 in the store.
        hangZhou.signUp("浙A70002", 1, 100, 1);
        hangZhouService.applyPayment();
        assertThat(unsigned.getStatus()).isEqualTo(1);
        // taken from 0 reads every getPayResult record so far; exactly two are expected, both for
        // T70002.
        assertThat(taken("getPayResult", 0)).extracting(r -> r.getString("billID")).containsExactly("T70002", "T70002");
        assertThat(store.getPayments()).anyMatch(p -> "T70002".equals(p.getTradeNo()) && p.getPayStatus() == 2);
    }

    @Test
    void departurePayInfoKeepsTheSignUpOfThePlate() throws Exception {
        OrderInfo order = leftPark("浙A70003");
        // The sign-up happens after the exit, so getDeparturePayInfo must fetch it at query time
        // and store it as a plate sign with parkCode HZP0001, moneyLimit 50 and departurePay 1.
        hangZhou.signUp("浙A70003", 1, 50, 1);

        assertThat(hangZhouService.getDeparturePayInfo(order.getOrderNum(), "HZ001").getCode()).isEqualTo("200");

        ParkSignPlate sign = store.getPlateSigns().stream().filter(s -> s.getPlateNum().equals("浙A70003")).findFirst().get();
        assertThat(sign.getParkCode()).isEqualTo("HZP0001");
        assertThat(sign.getMoneyLimit()).isEqualTo(50);
        assertThat(sign.getDeparturePay()).isEqualTo(1);

        // An unsigned plate still answers 200 but adds no plate sign.
        OrderInfo unsigned = leftPark("浙A70006");
        assertThat(hangZhouService.getDeparturePayInfo(unsigned.getOrderNum(), "HZ001").getCode()).isEqualTo("200");
        assertThat(store.getPlateSigns()).noneMatch(s -> s.getPlateNum().equals("浙A70006"));
    }

    @Test
    void dailyCheckSendsAgainWhatThePlatformLacks() throws Exception {
        clear("2020-08-23");
        pushed("2020-08-23", "HZ001TESTA", 0);

        // The count is taken before reportCheck, so taken sees only the uploads of this run.
        int sent = platforms.calls(CP + "uploadCarInData").size();
        hangZhouService.reportCheck("2020-08-23");
        // pushed wrote TESTA to the history table only and never called the platform, so the
        // platform lacks it and reportCheck sends it.
        assertThat(uids(taken("uploadCarInData", sent))).containsExactly("HZ001TESTA");
        Map<String, Object> check = jdbc.queryForMap("SELECT * FROM smart_city_check_record WHERE check_date = '2020-08-23'"
                + " AND parking_code = 'HZP0001'");
        assertThat(check.get("account_mark")).isEqualTo(1);
        assertThat(check.get("photo_mark")).isEqualTo(0);

        // Adds a second car on the same day. On the rerun only TESTB is sent because TESTA reached
        // the platform in the first run, the check upload counts 2 arrivals, and update_time is
        // set on the existing check record.
        pushed("2020-08-23", "HZ001TESTB", 0);
        sent = platforms.calls(CP + "uploadCarInData").size();
        hangZhouService.reportCheck("2020-08-23");
        assertThat(uids(taken("uploadCarInData", sent))).containsExactly("HZ001TESTB");
        assertThat(last(taken("uploadCheckRecord", 0)).getInteger("arriveNum")).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT update_time FROM smart_city_check_record WHERE check_date = '2020-08-23'"
                + " AND parking_code = 'HZP0001'", Date.class)).isNotNull();
    }

    @Test
    void failedUploadsOfTheDayAreSentAgainAndMarkedDone() throws Exception {
        clear("2020-08-24");
        // TESTC is a failed push (success 1) and TESTD a good one (success 0); only TESTC is
        // resent, and its row is then set to success 0.
        pushed("2020-08-24", "HZ001TESTC", 1);
        pushed("2020-08-24", "HZ001TESTD", 0);

        int sent = platforms.calls(CP + "uploadCarInData").size();
        hangZhouService.checkFailDataReport("2020-08-24");

        assertThat(uids(taken("uploadCarInData", sent))).containsExactly("HZ001TESTC");
        assertThat(jdbc.queryForObject("SELECT success FROM smart_city_history WHERE uuid = 'HZ001TESTC'", Integer.class)).isEqualTo(0);
    }

    @Test
    void heartbeatGoesOutForEachCityParkingCode() throws Exception {
        // Counting first keeps earlier heartbeats out; exactly one heartbeat goes out, for
        // HZP0001.
        int sent = platforms.calls(CP + "uploadHeartbeat").size();

        assertThat(hangZhouService.uploadHeartbeat().getCode()).isEqualTo("200");

        assertThat(taken("uploadHeartbeat", sent)).extracting(r -> r.getString("parkingCode")).containsExactly("HZP0001");
    }

    @Test
    void freeSpaceOfTheParkIsUploaded() throws Exception {
        ThirdInfo query = new ThirdInfo();
        query.setPid("hangzhou");
        // uploadFreeSpace takes the push URL as an argument, so the test reads it from the
        // third-info row of pid hangzhou.
        String url = thirdInfoDao.selectById(query).getPushUrl();

        ObjectResponse<HangZhouResponse> answer = hangZhouService.uploadFreeSpace(url, "HZP0001", 7L);

        assertThat(answer.getData().getResultCode()).isEqualTo(200);
        JSONObject state = last(taken("uploadParkingState", 0));
        assertThat(state.getString("parkingCode")).isEqualTo("HZP0001");
        assertThat(state.getInteger("totalBerthNum")).isEqualTo(50);
        // The uploaded state must report 50 berths in total, and freeBerthNum must equal the
        // inherited helper's free count for park 7.
        assertThat(state.getInteger("freeBerthNum")).isEqualTo(freeSpace(7));
    }
}
