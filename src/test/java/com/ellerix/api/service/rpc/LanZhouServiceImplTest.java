package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.api.LanZhouService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.stub.platform.LanZhouPlatformHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The Lanzhou police platform takes the 3DES-encrypted, SHA-256-signed messages of park 1552 (LZ1552). */
class LanZhouServiceImplTest extends ApiTest {

    @Autowired
    private LanZhouService lanZhouService;

    @Autowired
    private LanZhouPlatformHandler lanZhou;

    @Autowired
    private ParkService parkService;

    @Test
    void heartbeatIsTakenByThePlatform() {
        lanZhouService.heartBeatPush();

        JSONObject heartbeat = last(lanZhou.messages());
        assertThat(heartbeat.getString("messageType")).isEqualTo("1000");
        assertThat(heartbeat.getString("merchantCode")).isEqualTo("LZ1552");
        assertThat(heartbeat.getJSONObject("data").getString("status")).isEqualTo("online");
    }

    @Test
    void slotStatusCarriesTheParksCounts() {
        ParkFreespace space = parkService.getParkSpace(1552L).getData();
        lanZhouService.parkMsg();

        JSONObject slots = last(lanZhou.messages());
        assertThat(slots.getString("messageType")).isEqualTo("1003");
        JSONObject data = slots.getJSONObject("data");
        assertThat(data.getString("plateId")).isEqualTo("LZ1552");
        assertThat(data.getInteger("slotCount")).isEqualTo(space.getTotalNum());
        assertThat(data.getInteger("occupiedSlotCount")).isEqualTo(space.getTotalNum() - space.getFreeSpace());
    }
}
