/*
 * Spring bean holding the map service's key and URL, filled from configuration through the
 * Lombok-generated setters.
 */
package com.ellerix.api.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 高德地图Web服务：逆地理编码地址及key（api.gaode.*）
 */
@Component
@ConfigurationProperties(prefix = "api.gaode")
@Data
public class GDMapConfig {

    private String key;
    private String url;
}
