/*
 * Serves a plain reply at the root path and an endpoint that pushes initial Sentinel configuration
 * to ZooKeeper. The push endpoint strips the Dubbo ZooKeeper registry address down to a bare host
 * list and hands it to ZookeeperConfigSender.
 */
package com.ellerix.api.controller;

import com.ellerix.api.service.sentinel.ZookeeperConfigSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IndexController {

    private static final Logger log = LoggerFactory.getLogger(IndexController.class);


    @Value("${dubbo.zookeeper.address}")
    private String zkAddress;

    @Autowired
    private ZookeeperConfigSender zookeeperConfigSender;

    @RequestMapping(value = {"/"})
    public String index() {
        return "hello api";
    }


    @RequestMapping(value = {"/initSentinelConfig"})
    public String initSentinelConfig() {
        // zk的连接地址，如果有?分隔参数，去除这些
        String remoteAddress = zkAddress.replace("zookeeper://", "");
        if (remoteAddress.indexOf("?") > -1) {
            remoteAddress = remoteAddress.substring(0, remoteAddress.indexOf("?"));
        }

        log.info("准备推送sentinel初始化配置内容, zk地址[{}]", remoteAddress);
        zookeeperConfigSender.send(remoteAddress);

        return "success";
    }



}
