/*
 * Settings under api.msg: an operator id and password, a URL and a batch URL, and an append
 * number. Lombok generates the setters that the binding needs.
 */
package com.ellerix.api.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(prefix = "api.msg")
@Component
@Data
public class MsgConfig {

    private String operId;
    private String operPass;

    private String url;
    private String batchUrl;

    private String appendNumber;
}
