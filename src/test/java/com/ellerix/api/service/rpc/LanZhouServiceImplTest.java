/*
 * Checks LanZhouService's two pushes, the heartbeat and the slot status, through the handler that
 * keeps each message the platform took. It also checks that a bound park missing from the
 * platform's params does not stop the others from being reported. Each test reads either the
 * newest message with last, or the messages after a count it remembered.
 */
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
import org.springframework.jdbc.core.JdbcTemplate;

/** The Lanzhou police platform takes the 3DES-encrypted, SHA-256-signed messages of park 1552 (LZ1552). */
class LanZhouServiceImplTest extends ApiTest {

    @Autowired
    private LanZhouService lanZhouService;

    @Autowired
    private LanZhouPlatformHandler lanZhou;

    @Autowired
    private ParkService parkService;

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void heartbeatIsTakenByThePlatform() {
        lanZhouService.heartBeatPush();

        // messages() hands back each taken message as readable JSON, so the test checks plain
        // fields such as messageType and merchantCode.
        JSONObject heartbeat = last(lanZhou.messages());
        assertThat(heartbeat.getString("messageType")).isEqualTo("1000");
        assertThat(heartbeat.getString("merchantCode")).isEqualTo("LZ1552");
        assertThat(heartbeat.getJSONObject("data").getString("status")).isEqualTo("online");
    }

    @Test
    void slotStatusCarriesTheParksCounts() {
        // The counts are read from ParkService before parkMsg, so the expected numbers come from
        // the same source; occupied is total minus free, for example 100 total and 30 free give
        // 70.
        ParkFreespace space = parkService.getParkSpace(1552L).getData();
        lanZhouService.parkMsg();

        JSONObject slots = last(lanZhou.messages());
        assertThat(slots.getString("messageType")).isEqualTo("1003");
        JSONObject data = slots.getJSONObject("data");
        assertThat(data.getString("plateId")).isEqualTo("LZ1552");
        assertThat(data.getInteger("slotCount")).isEqualTo(space.getTotalNum());
        assertThat(data.getInteger("occupiedSlotCount")).isEqualTo(space.getTotalNum() - space.getFreeSpace());
    }

    /** Park 142 bound before park 1552, with no entry in the platform's params: park 1552 is still reported. */
    @Test
    void aParkWithoutItsEntryDoesNotStopTheOthers() {
        // Replaces every lzjj binding with park 142 and then park 1552, both with an empty
        // service_name.
        jdbc.update("DELETE FROM third_park WHERE pid = 'lzjj'");
        jdbc.update("INSERT INTO third_park (park_id, pid, service_name) VALUES (142, 'lzjj', ''), (1552, 'lzjj', '')");
        try {
            int before = lanZhou.messages().size();
            lanZhouService.heartBeatPush();
            lanZhouService.parkMsg();

            // Exactly one message of type 1000 and one of type 1003 must follow: park 142 adds
            // none and does not stop park 1552.
            assertThat(lanZhou.messages().subList(before, lanZhou.messages().size()))
                    .extracting(m -> m.getString("messageType")).containsExactly("1000", "1003");
        } finally {
            // Only the 142 row is removed, so the 1552 binding inserted above stays in place for
            // later tests.
            jdbc.update("DELETE FROM third_park WHERE park_id = 142 AND pid = 'lzjj'");
        }
    }
}
