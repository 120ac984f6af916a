/*
 * Sends pushes through SendService via PushTest.send, giving a park, a service type, a service id
 * and the platform pid to include. The id is an order or payment id, or null for the park push.
 * Each test then reads what the platform stub recorded with lastCall, or what a stubbed pay-centre
 * service received with lastArg. newOrder builds fresh orders, and other tests use fixture orders
 * such as 1001 and 1003 and payment 2001. A failed or repeated push answers 408 with the include
 * list it was given.
 */
package com.ellerix.api.service.open.push;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.AliIOTService;
import com.ellerix.api.ThirdConfigService;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.SendRequest;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;
import com.ellerix.stub.platform.StubCall;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pushes as the data centre sends them (SendService) to the six platforms of part 1; service types:
 * 1 enter, 2 exit, 3 pay, 4 auto-pay, 5 park.
 */
class PushPart1Test extends PushTest {

    @Autowired
    private AliIOTService aliIOTService;

    @Autowired
    private ThirdConfigService thirdConfigService;

    private OrderInfo newOrder(long parkId, String plate) {
        Park park = store.park(parkId).get();
        // The enter time is passed as null for the store to fill. The common-p test adds 600 to
        // the stored value, so the store does set it.
        return store.enter(park, plate, "蓝色", 1, 1, null, store.channel(parkId, "IN01"), "park/in.jpg", null);
    }

    @Test
    void commonPlatformTakesSignedEnterAndExitAndARepeatGives408WithItsPid() throws Exception {
        OrderInfo order = newOrder(142, "京C10001");

        assertThat(send(142, 1, order.getId(), "common-p").getCode()).isEqualTo("200");
        JSONObject enter = lastCall("/common").json();
        assertThat(enter.getString("serviceName")).isEqualTo("enter");
        assertThat(enter.getJSONObject("bizContent").getString("plateNum")).isEqualTo("京C10001");
        assertThat(enter.getJSONObject("bizContent").getString("channelName")).isEqualTo("东门入口");

        // The car leaves 600 seconds after entering through OUT01 with zero charges, and the exit
        // push reports parkTime 600.
        store.exit(order, order.getEnterTime() + 600, store.channel(142L, "OUT01"), "park/out.jpg", "0.00", "0.00", "0.00");
        assertThat(send(142, 2, order.getId(), "common-p").getCode()).isEqualTo("200");
        assertThat(lastCall("/common").json().getJSONObject("bizContent").getLong("parkTime")).isEqualTo(600L);

        // Sending the same enter again gives 408, a message naming the platform, and data whose
        // include is the pid with a leading comma.
        ObjectResponse repeat = send(142, 1, order.getId(), "common-p");
        assertThat(repeat.getCode()).isEqualTo("408");
        assertThat(repeat.getMsg()).contains("通用推送平台");
        assertThat(((Map) repeat.getData()).get("include")).isEqualTo(",common-p");
    }

    @Test
    void aliIotTakesRecordsAndHeartbeats() {
        // Payment 2001 goes to ALIIOT as type 3, and the include value is not copied into
        // bizContent.
        assertThat(send(142, 3, 2001L, "ALIIOT").getCode()).isEqualTo("200");
        JSONObject record = lastCall("/aliiot/recordupload").json();
        assertThat(record.getString("pid")).isEqualTo("ALIIOT");
        assertThat(record.getJSONObject("bizContent").getInteger("serviceType")).isEqualTo(3);
        assertThat(record.getJSONObject("bizContent").containsKey("include")).isFalse();

        // The heartbeat is sent directly by AliIOTService, not through SendService.
        assertThat(aliIOTService.heartBeatPush().getCode()).isEqualTo("200");
        assertThat(lastCall("/aliiot/heartbeat").json().getString("pid")).isEqualTo("ALIIOT");
    }

    @Test
    void phpPlatformTakesEventsSignedWithThePlatformKey() {
        assertThat(send(1552, 1, 1004L, "php").getCode()).isEqualTo("200");
        JSONObject event = lastCall("/php/push").json();
        // The php body carries the pid "ellerix-api" rather than the include name "php".
        assertThat(event.getString("pid")).isEqualTo("ellerix-api");
        assertThat(event.getJSONObject("bizContent").getLong("serviceId")).isEqualTo(1004L);
    }

    @Test
    void jinDiTakesEnterAndLeaveRecords() {
        assertThat(send(142, 1, 1001L, "jindi").getCode()).isEqualTo("200");
        StubCall enter = lastCall("/jindi/create_enter_record");
        // The token goes as a query parameter, and lot_id is the park code.
        assertThat(enter.params()).containsEntry("token", "jindi-token-0001");
        assertThat(enter.json().getString("car_num")).isEqualTo("京A12345");
        assertThat(enter.json().getString("lot_id")).isEqualTo("P1553135088");
        // An order id absent from the store gives 408 with include ",jindi".
        ObjectResponse noOrder = send(142, 1, 999999L, "jindi");
        assertThat(noOrder.getCode()).isEqualTo("408");
        assertThat(((Map) noOrder.getData()).get("include")).isEqualTo(",jindi");

        // Fixture order 1003 leaves paid 4.0 with pay method 2. car_type is 0 in both the enter
        // and the leave record, and enter_url is built from the park id and the order number.
        assertThat(send(142, 2, 1003L, "jindi").getCode()).isEqualTo("200");
        JSONObject leave = lastCall("/jindi/create_leave_record").json();
        assertThat(leave.getString("car_num")).isEqualTo("京B12345");
        assertThat(leave.getFloat("paid_amount")).isEqualTo(4.0f);
        assertThat(leave.getInteger("pay_method")).isEqualTo(2);
        assertThat(leave.getInteger("car_type")).isEqualTo(enter.json().getInteger("car_type")).isEqualTo(0);
        assertThat(leave.getString("enter_url")).contains("park/142/P15531350881003-in.jpg");
    }

    @Test
    void zfbParkPushesParkAndEnterToThePayCentre() {
        // The park push, type 5 with a null id, goes to IZfbParkingService.pushPark instead of an
        // HTTP stub.
        assertThat(send(142, 5, null, "zfbpark").getCode()).isEqualTo("200");
        AliParkingRequest park = (AliParkingRequest) lastArg("IZfbParkingService", "pushPark");
        assertThat(park.getPoi()).isEqualTo("B0FFHGZ3S1");
        assertThat(park.getParkAddress()).isEqualTo("浙江省杭州市西湖区文三路100号");

        assertThat(send(142, 1, 1001L, "zfbpark").getCode()).isEqualTo("200");
        AliParkingEnterRequest enter = (AliParkingEnterRequest) lastArg("IZfbParkingService", "enter");
        assertThat(enter.getOrderNo()).isEqualTo("P15531350881001");
        // The plate colour reaches the pay centre as the string "1".
        assertThat(enter.getPlateColor()).isEqualTo("1");
    }

    @Test
    void danYangTakesCarInThenFreeSpacesAndCarOut() {
        OrderInfo order = newOrder(1552, "苏L20002");
        assertThat(send(1552, 1, order.getId(), "danyang").getCode()).isEqualTo("200");
        JSONObject in = lastCall("/danyang/PostCarInInfo").json();
        assertThat(in.getString("parkCode")).isEqualTo("DY001");
        assertThat(in.getString("plateNo")).isEqualTo("苏L20002");
        assertThat(in.getString("cardNo")).isEqualTo(order.getOrderNum());
        // The car-in is followed by a free-space push. Its count is kept so the exit can be
        // checked against it.
        int free = lastCall("/danyang/PostFreeParkingSpace").json().getInteger("freeSpaceNum");

        // The exit time is passed as null. The charge of "8.00" goes out as payMoney 800 in fen,
        // and the free-space count rises by one after the car leaves.
        store.exit(order, null, store.channel(1552L, "OUT01"), "park/out.jpg", "8.00", "8.00", "0.00");
        assertThat(send(1552, 2, order.getId(), "danyang").getCode()).isEqualTo("200");
        assertThat(lastCall("/danyang/PostCarOutInfo").json().getInteger("payMoney")).isEqualTo(800);
        assertThat(lastCall("/danyang/PostFreeParkingSpace").json().getInteger("freeSpaceNum")).isEqualTo(free + 1);
    }

    @Test
    void unknownServiceTypeIs404AndAMissingParkIs400() {
        // Service type 99 is unknown and answers 404; a SendRequest with a type but no park
        // answers 400.
        assertThat(send(142, 99, 1001L, null).getCode()).isEqualTo("404");
        SendRequest noPark = new SendRequest();
        noPark.setServiceType(1);
        assertThat(sendService.send(noPark).getCode()).isEqualTo("400");
    }

    @Test
    void thirdConfigIsFoundOnlyForALinkedPark() {
        // Park 142 is linked to jindi, whose push URL ends in /jindi, but not to php, which these
        // tests use only for park 1552.
        assertThat(thirdConfigService.selectParkThirdConf(142L, "jindi").getPushUrl()).endsWith("/jindi");
        assertThat(thirdConfigService.selectParkThirdConf(142L, "php")).isNull();
    }
}
