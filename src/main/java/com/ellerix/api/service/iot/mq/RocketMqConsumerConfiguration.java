/*
 * Builds the message consumer as a Spring bean whose lifecycle Spring drives: start runs once the
 * bean is created and shutdown runs when the context closes. Name server, group, key pair and
 * topic all come from AliyunTcbProperty.
 */
package com.ellerix.api.service.iot.mq;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.PropertyKeyConst;
import com.ellerix.api.service.iot.AliyunTcbProperty;

import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 生活物联网平台设备消息的消息队列(ONS)消费端：按api.tcb的mq配置订阅设备消息主题，交给RocketMqEventListener处理
 */
@Configuration
public class RocketMqConsumerConfiguration {

    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;

    @Autowired
    private RocketMqEventListener rocketMqEventListener;

    /**
     * Subscribing inside the factory method means the listener is registered before Spring calls
     * start, so no message arrives without a handler.
     */
    @Bean(initMethod = "start", destroyMethod = "shutdown")
    public Consumer tcbConsumer() {
        Properties properties = new Properties();
        properties.put(PropertyKeyConst.NAMESRV_ADDR, aliyunTcbProperty.getMqNamesrvAddr());
        properties.put(PropertyKeyConst.GROUP_ID, aliyunTcbProperty.getMqGroupId());
        properties.put(PropertyKeyConst.AccessKey, aliyunTcbProperty.getMqAccessKey());
        properties.put(PropertyKeyConst.SecretKey, aliyunTcbProperty.getMqSecretKey());
        Consumer consumer = ONSFactory.createConsumer(properties);
        // The "*" tag expression accepts every tag on the topic, so every message goes to
        // RocketMqEventListener.
        consumer.subscribe(aliyunTcbProperty.getMqTopic(), "*", rocketMqEventListener);
        return consumer;
    }
}
