package com.ellerix.api.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.nio.charset.StandardCharsets;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.StreamUtils;

@SpringBootTest
@AutoConfigureMockMvc
class IndexControllerTest {

    @Autowired
    private MockMvc mvc;

    @Value("${api.sentinel.rule-path}")
    private String rulePath;

    @Test
    void indexAnswersHello() throws Exception {
        mvc.perform(get("/")).andExpect(content().string("hello api"));
    }

    @Test
    void initSentinelConfigPushesRulesIntoZookeeper() throws Exception {
        mvc.perform(get("/initSentinelConfig")).andExpect(content().string("success"));

        String expected = StreamUtils.copyToString(new ClassPathResource("sentinel-rules.json").getInputStream(), StandardCharsets.UTF_8);
        try (CuratorFramework zk = CuratorFrameworkFactory.newClient("127.0.0.1:2181", new RetryOneTime(500))) {
            zk.start();
            assertThat(new String(zk.getData().forPath(rulePath), StandardCharsets.UTF_8)).isEqualTo(expected);
        }
    }
}
