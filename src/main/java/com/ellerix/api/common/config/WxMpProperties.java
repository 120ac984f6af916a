/*
 * Binds the WeChat official-account settings and builds one WxMpService that holds one config
 * storage per configured account, keyed by appId. Each storage is an anonymous
 * WxMpDefaultConfigImpl that returns one shared WxMpHostConfig. All accounts therefore call the
 * same API host, taken from apiHost, which defaults to the SDK's standard host.
 */
package com.ellerix.api.common.config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;
import me.chanjar.weixin.mp.bean.WxMpHostConfig;
import me.chanjar.weixin.mp.config.WxMpConfigStorage;
import me.chanjar.weixin.mp.config.impl.WxMpDefaultConfigImpl;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 微信公众号（api.wx.*）：网页地址、微信接口地址及各公众号的配置，并据此建多公众号的WxMpService
 */
@Configuration
@ConfigurationProperties(prefix = "api.wx")
@Data
public class WxMpProperties {

    /**
     * 公众号网页地址（菜单、支付页链接）
     */
    private String host;

    /**
     * 微信接口地址
     */
    private String apiHost = WxMpHostConfig.API_DEFAULT_HOST_URL;

    /**
     * This list must be set, because the bean method streams it directly. Two entries with the
     * same appId make Collectors.toMap throw, so the service is not created.
     */
    private List<MpConfig> configs;

    @Data
    public static class MpConfig {
        private String appId;
        private String secret;
        private String token;
        private String aesKey;
    }

    /**
     * 按appId切换的公众号服务（bean名不可为wxService，那是WxServiceImpl）
     */
    @Bean
    public WxMpService wxMpService() {
        WxMpHostConfig hostConfig = WxMpHostConfig.builder().apiHost(apiHost).build();
        Map<String, WxMpConfigStorage> storages = configs.stream().collect(Collectors.toMap(MpConfig::getAppId, c -> {
            // 3.8.0的默认配置没有设置接口地址的入口，覆写getHostConfig
            WxMpDefaultConfigImpl storage = new WxMpDefaultConfigImpl() {
                @Override
                public WxMpHostConfig getHostConfig() {
                    return hostConfig;
                }
            };
            storage.setAppId(c.getAppId());
            storage.setSecret(c.getSecret());
            storage.setToken(c.getToken());
            storage.setAesKey(c.getAesKey());
            return storage;
        }));
        WxMpService service = new WxMpServiceImpl();
        // Replaces the service's storages with this map, so that each call can pick its storage by
        // appId.
        service.setMultiConfigStorages(storages);
        return service;
    }
}
