/*
 * Holds a private key and access ID bound from properties under api.hangzhou. The field
 * initializers act as defaults, and a configured property replaces them through the setter.
 */
package com.ellerix.api.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "api.hangzhou")
public class HangZhouConfig {

    /**
     * If api.hangzhou defines no key, this initial value is what getPrivateKey returns.
     */
    private String privateKey = "YOUR_PRIVATE_KEY";
    private String accessID = "YOUR_ACCESS_ID";

    public String getPrivateKey() {
        return privateKey;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setPrivateKey(final String privateKey) {
        this.privateKey = privateKey;
    }

    public void setAccessID(final String accessID) {
        this.accessID = accessID;
    }
}
