/*
 * Binds the settings under the api.iot prefix into one Spring bean whose getters and setters
 * Lombok generates. The AMQP event listener compares each report's product key against the camera
 * and robot keys held here to pick a handler.
 */
package com.ellerix.api.service.iot;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "api.iot")
public class AliyunIotProperty {

    private String productKey;  // 相机productKey产品key
    private String robotProductKey;  // 机器人productKey产品key
    private String userUid;  // aliyun账户uid
    private String regionId;    // regionId是您要访问的iot实例所属的地域ID
    private String consumerGroupId;  // consumerGroup的ID
    private String userAccessKey;  // AccessKeyId
    private String userAccessSecret; // AccessKeySecret
    private String domain;  // iot接口domain
    private String productCode;  // 产品代码
    private String visualDomain;    // 可视化平台domain
    private String visualProductCode;   // 可视化平台产品code
    private String amqpUrl;   // AMQP服务端订阅接入地址

}
