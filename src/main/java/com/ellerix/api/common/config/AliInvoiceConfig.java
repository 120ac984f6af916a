/*
 * Spring bean holding the invoice channel's URL, appkey and appsecret, filled from configuration
 * through the Lombok-generated setters.
 */
package com.ellerix.api.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 阿里电子发票（票通通道）：接口地址及访问密钥（api.ali-invoice.*）
 */
@Component
@ConfigurationProperties(prefix = "api.ali-invoice")
@Data
public class AliInvoiceConfig {

    private String url;
    private String appkey;
    private String appsecret;
}
