/*
 * Binds the settings under the api.tcb prefix into one Spring bean with Lombok getters and
 * setters. It holds an HTTP host, camera, robot and LCD product keys, account credentials, and the
 * access point, group, topic and credentials of a message queue.
 */
package com.ellerix.api.service.iot;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 云平台配置
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "api.tcb")
public class AliyunTcbProperty {

    private String host;    // 接口请求地址
    private String productKey;  // 相机productKey产品key
    private String robotProductKey;  // 机器人productKey产品key
    private String lcdProductKey;  // LCD屏产品key
    private String userAccessKey;  // AccessKeyId
    private String userAccessSecret; // AccessKeySecret
    private String mqNamesrvAddr;  // 消息队列(ONS)接入点
    private String mqGroupId;  // 消息队列消费组GID
    private String mqTopic;  // 设备消息主题
    private String mqAccessKey;  // 消息队列AccessKeyId
    private String mqSecretKey;  // 消息队列AccessKeySecret
}
