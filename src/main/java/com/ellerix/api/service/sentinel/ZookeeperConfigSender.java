/*
 * Opens a short-lived Curator client to the given address, writes the bundled rules file to
 * rulePath, and closes the client again. The node is created, with any missing parents, on first
 * use and overwritten after that, so each call to send replaces the stored rules.
 */
package com.ellerix.api.service.sentinel;

import java.io.InputStream;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.springframework.util.FileCopyUtils;

/**
 * Pushes the initial Sentinel rule configuration (classpath sentinel-rules.json) into ZooKeeper,
 * at the path where a Sentinel ZooKeeper data source reads it.
 */
@Component
public class ZookeeperConfigSender {

    private static final Logger log = LoggerFactory.getLogger(ZookeeperConfigSender.class);

    @Value("${api.sentinel.rule-path}")
    private String rulePath;

    public void send(String remoteAddress) {
        // Waits between retries start at 1000 ms and grow exponentially, with at most 3 retries.
        CuratorFramework client = CuratorFrameworkFactory.newClient(remoteAddress, new ExponentialBackoffRetry(1000, 3));
        client.start();
        try (InputStream in = new ClassPathResource("sentinel-rules.json").getInputStream()) {
            byte[] rules = FileCopyUtils.copyToByteArray(in);
            // A null result means the node does not exist yet, so a plain setData would fail
            // there.
            if (client.checkExists().forPath(rulePath) == null) {
                client.create().creatingParentsIfNeeded().forPath(rulePath, rules);
            } else {
                client.setData().forPath(rulePath, rules);
            }
            log.info("sentinel规则已推送到zk[{}]路径[{}]", remoteAddress, rulePath);
        } catch (Exception e) {
            // Any failure, including a missing classpath file or an unreachable server, becomes an
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("sentinel规则推送失败", e);
        } finally {
            // The finally block closes the client on both the success and the failure path.
            client.close();
        }
    }
}
