/*
 * Prefix that MqttMessageCallBack prepends to each subscribed topic filter.
 */
package com.ellerix.api.service.mq.hz;

public class MqttTopic {
    public final static String MQTT_TOP_TOPIC = "/hzcity/v2/";
}
