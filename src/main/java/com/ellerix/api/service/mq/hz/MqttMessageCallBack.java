/*
 * Handles Paho client events for the shared client. Incoming messages go to MqttProcessorFactory.
 * Every completed connection, whether the first or an automatic reconnect, subscribes the topics
 * for this client id. The stored broker, port and id serve only to fetch the existing client from
 * MqttClientUtil.
 */
package com.ellerix.api.service.mq.hz;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MQTT回调：连接丢失、消息到达、发布完成与连接成功后订阅主题
 */
public class MqttMessageCallBack implements MqttCallbackExtended {

    private String mqtt_server;
    private String mqtt_port;
    private String mqtt_clientid;

	private static Logger logger = LoggerFactory.getLogger(MqttMessageCallBack.class);

    /**
     * 连接丢失
     * @param throwable
     */
    @Override
    public void connectionLost(Throwable throwable) {
        // Only logs; reconnection relies on the automatic reconnect option, which later triggers
        // connectComplete.
        MqttClient mqttClient = MqttClientUtil.getMqttClient(mqtt_server,mqtt_port,mqtt_clientid);
        logger.info("MQ断线，当前clientID={}", mqttClient.getClientId());
    }

    public MqttMessageCallBack(String mqtt_server,String mqtt_port,String mqtt_clientid){
        this.mqtt_server = mqtt_server;
        this.mqtt_port = mqtt_port;
        this.mqtt_clientid = mqtt_clientid;
    }

    /**
     * 接收到消息
     * @param topic
     * @param mqttMessage
     * @throws Exception
     */
    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        // An exception escaping the registered processor propagates from this method, and Paho
        // then closes the connection.
        MqttProcessorFactory.process(topic,mqttMessage);
    }

    /**
     * 消息发布成功
     * @param iMqttDeliveryToken
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    /**
     * 连接成功
     * @param reconnect
     * @param serverURI
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        logger.info("MQ已连接");
        MqttClient mqttClient = MqttClientUtil.getMqttClient(mqtt_server,mqtt_port,mqtt_clientid);
        try {
            // Each filter ends in the multi-level wildcard, so with id abc the filter
            // /hzcity/v2/fee/abc/# matches /hzcity/v2/fee/abc/x/y. Subscribing without a QoS uses
            // QoS 1.
            mqttClient.subscribe(MqttTopic.MQTT_TOP_TOPIC + "departurePayInfo/" + mqtt_clientid + "/#");
            mqttClient.subscribe(MqttTopic.MQTT_TOP_TOPIC + "fee/" + mqtt_clientid + "/#");
            mqttClient.subscribe(MqttTopic.MQTT_TOP_TOPIC + "payResult/" + mqtt_clientid + "/#");
            logger.info("订阅主题：{" + MqttTopic.MQTT_TOP_TOPIC + "departurePayInfo/" + mqtt_clientid + "/#" + "},{" + MqttTopic.MQTT_TOP_TOPIC + "fee/" + mqtt_clientid + "/#" + "},{" + MqttTopic.MQTT_TOP_TOPIC + "payResult/" + mqtt_clientid + "/#" + "}");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("mq连接回调异常",e);
        }
    }
}
