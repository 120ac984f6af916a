/*
 * Spring bean named baiWangConfig. Spring fills its open id, app secret and base URL from
 * properties under api.baiwang by calling the setters. Any property that is not configured leaves
 * its field null.
 */
package com.ellerix.api.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name lets other beans refer to this instance by that name.
 */
@Component("baiWangConfig")
@ConfigurationProperties(prefix = "api.baiwang")
public class BaiWangConfig {

    private String openId;
    private String appSecret;
    private String baseUrl;

    public String getOpenId() {
        return openId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setOpenId(final String openId) {
        this.openId = openId;
    }

    public void setAppSecret(final String appSecret) {
        this.appSecret = appSecret;
    }

    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
