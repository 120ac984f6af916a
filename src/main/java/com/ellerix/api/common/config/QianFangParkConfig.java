/*
 * Lombok-generated setters let Spring fill the secret, serial number, email code, park number and
 * device number from api.qianfang properties.
 */
package com.ellerix.api.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "api.qianfang")
@Data
public class QianFangParkConfig {

    private String secret;
    private String serialNo;

    private String emailCode;
    private String parkNo;
    private String deviceNo;
}
