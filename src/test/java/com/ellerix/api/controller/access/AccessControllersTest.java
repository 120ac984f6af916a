/*
 * Posts camera reports in two protocol versions to /access/camera-report and checks what reaches
 * AccessOrderService.request. Heartbeats are answered in place without a request. Plate reports
 * become a ParkOrderRequest. A plate report with no start time is refused. Call counts are taken
 * before a step and compared after it, since earlier tests may already have recorded calls.
 */
package com.ellerix.api.controller.access;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Collections;

import com.alibaba.fastjson.JSON;
import com.ellerix.accesscenter.domain.park.request.ParkOrderRequest;
import com.ellerix.api.ApiTest;

import org.junit.jupiter.api.Test;

class AccessControllersTest extends ApiTest {

    @Test
    void cameraHeartbeatsOfBothVersionsAreAnsweredInPlace() throws Exception {
        // Counting first lets the test show that heartbeats add no request, whatever was recorded
        // before.
        int reports = calls("AccessOrderService", "request").size();

        // Version 8.2 sends type heartbeat and gets status and PostServer back. Version 5 sends
        // HeartBeat with mode 1 and gets error_num 0.
        String v82 = text(post("/access/camera-report").param("type", "heartbeat"));
        String v5 = text(post("/access/camera-report").param("type", "HeartBeat").param("mode", "1"));

        assertThat(JSON.parseObject(v82)).containsEntry("status", 200).containsEntry("PostServer", "OK");
        assertThat(JSON.parseObject(v5)).containsEntry("error_num", 0);
        assertThat(calls("AccessOrderService", "request")).hasSize(reports);
    }

    @Test
    void plateReportOfVersion5ReachesTheAccessCentre() throws Exception {
        mvc.perform(post("/access/camera-report").param("type", "plate").param("vdc_type", "in")
                .param("park_id", "P1553135088").param("plate_num", "京A12345").param("start_time", "1700000000"))
                .andExpect(status().isOk()).andExpect(content().string(""));

        ParkOrderRequest sent = (ParkOrderRequest) lastArg("AccessOrderService", "request");
        // A version 5 report is sent as mode 5, vdc_type in becomes 1, and start_time is parsed to
        // a long.
        assertThat(sent.getMode()).isEqualTo(5);
        assertThat(sent.getVdc_type()).isEqualTo(1);
        assertThat(sent.getPlate_num()).isEqualTo("京A12345");
        assertThat(sent.getStart_time()).isEqualTo(1700000000L);
    }

    @Test
    void plateReportOfVersion82ReachesTheAccessCentre() throws Exception {
        mvc.perform(post("/access/camera-report").param("type", "plate").param("park_id", "P1553135088")
                .param("camera_id", "CAM01").param("car_plate", "京B67890").param("start_time", "1700000100"))
                .andExpect(status().isOk());

        ParkOrderRequest sent = (ParkOrderRequest) lastArg("AccessOrderService", "request");
        // A report carrying camera_id and car_plate is version 8.2 and is sent as mode 2, with the
        // camera and park ids passed through.
        assertThat(sent.getMode()).isEqualTo(2);
        assertThat(sent.getCam_id()).isEqualTo("CAM01");
        assertThat(sent.getPlate_num()).isEqualTo("京B67890");
        assertThat(sent.getPark_id()).isEqualTo("P1553135088");

        int reports = calls("AccessOrderService", "request").size();
        // Without start_time the endpoint answers code 500 and sends nothing, as the unchanged
        // count shows.
        String noTime = text(post("/access/camera-report").param("type", "plate").param("park_id", "P1553135088")
                .param("camera_id", "CAM01").param("car_plate", "京B67891"));
        assertThat(JSON.parseObject(noTime)).containsEntry("code", "500");
        assertThat(calls("AccessOrderService", "request")).hasSize(reports);
    }

    @Test
    void thirdParkIntakeAnswersSuccess() throws Exception {
        assertThat(postJson("/access/third-park", Collections.singletonMap("parkCode", "P1")).getString("code")).isEqualTo("200");
    }
}
