/*
 * Holds at most one static handler: registering replaces any earlier one, and messages that arrive
 * before registration are logged and dropped. Each message is handled synchronously on the Paho
 * callback thread.
 */
package com.ellerix.api.service.mq.hz;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收订阅消息
 */
public class MqttProcessorFactory {
    private static Logger logger = LoggerFactory.getLogger(MqttProcessorFactory.class);
    private static MqttMessageProcessor processor = null;
    public static void registerProcessor(MqttMessageProcessor mqttMessageProcessor){
        MqttProcessorFactory.processor = mqttMessageProcessor;
    }
    public static void process(String topic, MqttMessage mqttMessage){
       if (processor == null){
            logger.info("未注册处理器！！！");
            return;
        }
        processor.process(topic,mqttMessage);
    }
}
