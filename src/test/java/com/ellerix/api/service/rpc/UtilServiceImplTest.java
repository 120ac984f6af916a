/*
 * Checks three UtilService lookups: refreshing the Redis free-space counters from the centre,
 * finding third-party info by pid, and building the OSS upload config. Each one answers with an
 * ObjectResponse whose code or data the tests read.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellerix.api.ApiTest;
import com.ellerix.api.UtilService;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.request.iot.camera.IotOssConfigRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class UtilServiceImplTest extends ApiTest {

    @Autowired
    private UtilService utilService;
    @Autowired
    private RedisUtils redisUtils;

    /** -1, a count the centre never holds, shows which counters were refreshed. */
    @Test
    void freeSpaceCountersAreRefreshedFromTheCentre() {
        // Keys are HD_FREE_PRE: plus the park id; both are overwritten so the final values cannot
        // be left over from another test.
        redisUtils.set("HD_FREE_PRE:142", -1);
        redisUtils.set("HD_FREE_PRE:1552", -1);

        assertThat(utilService.updateFreeSpaceNum().getCode()).isEqualTo("200");

        // freeSpace is the inherited helper's count for the park, which updateFreeSpaceNum must
        // have copied into Redis.
        assertThat(redisUtils.get("HD_FREE_PRE:142")).isEqualTo(freeSpace(142));
        assertThat(redisUtils.get("HD_FREE_PRE:1552")).isEqualTo(freeSpace(1552));
    }

    @Test
    void thirdInfoIsFoundByPidOr404() {
        assertThat(utilService.selectThirdInfo("iot").getData().getSecretKey()).isEqualTo("iot-secret-0001");
        // An unknown pid returns normally with code 404 rather than throwing.
        assertThat(utilService.selectThirdInfo("nobody").getCode()).isEqualTo("404");
    }

    @Test
    void ossConfigIsTheConfiguredBucketWithAFreshMessageId() {
        IotOssConfigRequest first = utilService.getOssConfig().getData();
        IotOssConfigRequest second = utilService.getOssConfig().getData();

        assertThat(first.getBucketName()).isEqualTo("api-bucket");
        assertThat(first.getAccessKeyId()).isEqualTo("stub-oss-id");
        // Bucket and access key id are the same configured values each time, while consecutive
        // calls must carry different messageIds.
        assertThat(first.getMessageId()).isNotEqualTo(second.getMessageId());
    }
}
