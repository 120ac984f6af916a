/*
 * Connects the shared MQTT client at startup and blocks the calling thread until the broker
 * accepts. MqttMessageCallBack.connectComplete makes the subscriptions afterwards.
 */
package com.ellerix.api.service.mq.hz;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 建立MQTT连接，连接失败时每隔60秒重试，
 * 主题订阅在连接成功回调中完成。
 **/
public class MqttConnection {

    private static Logger logger = LoggerFactory.getLogger(MqttConnection.class);

    public static void CreateMqttConnection(String mqtt_server, String mqtt_port,String mqtt_clientid,String mqtt_username,String mqtt_password) {
        logger.info("正在启动MQ");
        // 创建MQTT连接
        connectionAndSubscribe(mqtt_server,mqtt_port,mqtt_clientid,mqtt_username,mqtt_password);
        logger.info("MQ初始化完成");
    }


    /**
     * 连接mq并订阅
     */
    private static void connectionAndSubscribe(String mqtt_server,String mqtt_port,String mqtt_clientid,String mqtt_username,String mqtt_password) {
        MqttClient mqttClient = MqttClientUtil.getMqttClient(mqtt_server,mqtt_port,mqtt_clientid);
        MqttConnectOptions mqttConnectOptions = MqttClientUtil.getMqttConnectOptions(mqtt_username,mqtt_password);
        // The loop runs only until the first successful connect; later drops are handled by the
        // automatic reconnect set in MqttClientUtil.initOptions. MqttClientUtil.initClient must
        // have succeeded, because the client here must not be null.
        while (!mqttClient.isConnected()){
            try {
                mqttClient.connect(mqttConnectOptions);
                logger.info("当前clientID={}", mqttClient.getClientId());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    //1分钟以后重连
                    logger.error("mq连接订阅异常",e);
                    logger.error("60秒后重新连接");
                    Thread.sleep(60000);
                    continue;
                } catch (Exception e2) {
                    // Only an interrupted sleep ends the retries, and it aborts startup with a
                    // RuntimeException.
                    throw new RuntimeException("mq连接订阅异常");
                }
            }
        }
    }
}
