/*
 * Checks the two index endpoints through the shared ApiTest base. The root answers a fixed
 * greeting. Sentinel rule initialisation must write the bundled sentinel-rules.json into
 * ZooKeeper, and the test reads it back at the configured rule path with its own Curator client.
 */
package com.ellerix.api.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;

import com.ellerix.api.ApiTest;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;

class IndexControllerTest extends ApiTest {

    @Value("${api.sentinel.rule-path}")
    private String rulePath;

    @Value("${dubbo.zookeeper.address}")
    private String zkAddress;

    @Test
    void indexAnswersHello() throws Exception {
        assertThat(getText("/")).isEqualTo("hello api");
    }

    @Test
    void initSentinelConfigPushesRulesIntoZookeeper() throws Exception {
        assertThat(getText("/initSentinelConfig")).isEqualTo("success");

        String expected = StreamUtils.copyToString(new ClassPathResource("sentinel-rules.json").getInputStream(), StandardCharsets.UTF_8);
        String address = zkAddress.replace("zookeeper://", "").split("\\?")[0];
        try (CuratorFramework zk = CuratorFrameworkFactory.newClient(address, new RetryOneTime(500))) {
            zk.start();
            assertThat(new String(zk.getData().forPath(rulePath), StandardCharsets.UTF_8)).isEqualTo(expected);
        }
    }
}
