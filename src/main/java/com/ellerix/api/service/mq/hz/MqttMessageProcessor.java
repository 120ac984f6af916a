/*
 * Handler contract that MqttProcessorFactory calls for each received MQTT message.
 */
package com.ellerix.api.service.mq.hz;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttMessageProcessor {
    void process(String topic, MqttMessage mqttMessage);
}
