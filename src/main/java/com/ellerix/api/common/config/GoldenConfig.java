/*
 * Spring bean named goldenConfig, bound from properties under api.golden. It holds an app key and
 * secret, a base URL, and three callback URLs for registration, blue invoices and authorization.
 * Spring sets each value through its setter at startup, and any property left out stays null.
 */
package com.ellerix.api.common.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component("goldenConfig")
@ConfigurationProperties(prefix = "api.golden")
public class GoldenConfig {

    private String appkey;
    private String appsecret;
    private String url;
    private String registerCallbackUrl;
    private String blueInvoiceCallbackUrl;
    /**
     * This name is spelled with a capital B in CallBack, unlike the other two callback fields.
     * Relaxed binding expects the property key to follow that spelling, for example
     * auth-call-back-url.
     */
    private String authCallBackUrl;

    public String getAppkey() {
        return appkey;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public String getUrl() {
        return url;
    }

    public String getRegisterCallbackUrl() {
        return registerCallbackUrl;
    }

    public String getBlueInvoiceCallbackUrl() {
        return blueInvoiceCallbackUrl;
    }

    public String getAuthCallBackUrl() {
        return authCallBackUrl;
    }

    public void setAppkey(final String appkey) {
        this.appkey = appkey;
    }

    public void setAppsecret(final String appsecret) {
        this.appsecret = appsecret;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setRegisterCallbackUrl(final String registerCallbackUrl) {
        this.registerCallbackUrl = registerCallbackUrl;
    }

    public void setBlueInvoiceCallbackUrl(final String blueInvoiceCallbackUrl) {
        this.blueInvoiceCallbackUrl = blueInvoiceCallbackUrl;
    }

    public void setAuthCallBackUrl(final String authCallBackUrl) {
        this.authCallBackUrl = authCallBackUrl;
    }
}
