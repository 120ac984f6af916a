/*
 * Spring bean holding the default OSS bucket, the endpoint and the access key pair, filled from
 * configuration through the Lombok-generated setters.
 */
package com.ellerix.api.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 阿里云OSS：默认桶、地址及访问密钥（api.oss.*）
 */
@Component
@ConfigurationProperties(prefix = "api.oss")
@Data
public class OssConfig {

    private String bucketName;
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
}
