/*
 * Spring bean holding the parking platform's user id and data key, filled from configuration
 * through Lombok setters.
 */
package com.ellerix.api.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 汇众停车平台：访问用户标识及数据加密密钥（api.hz-park.*）
 */
@Component
@ConfigurationProperties(prefix = "api.hz-park")
@Data
public class HzParkConfig {

    private String user;
    private String key;
}
