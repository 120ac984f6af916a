/*
 * Lazily creates, then keeps, one static MQTT client and one static set of connect options, which
 * MqttConnection and MqttMessageCallBack both fetch through the getters. Only the first call's
 * arguments take effect; later calls get the objects already built, whatever broker, id or
 * credentials they pass. The client gets a MqttMessageCallBack with the same broker, port and id,
 * so the callback retrieves this same instance.
 */
package com.ellerix.api.service.mq.hz;

import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MQ工具类
 *
 */

public class MqttClientUtil {

	private static Logger logger = LoggerFactory.getLogger(MqttClientUtil.class);

    private static MqttClient mqttClient = null;
    private static MqttConnectOptions mqttConnectOptions = null;
    private ScheduledExecutorService scheduler;

    public static MqttClient initClient(String broker,String port,String clientId) {
        try {
            if (mqttClient == null) {
                String address = "tcp://" + broker + ":" + port;
                mqttClient = new MqttClient(
                        address,
                        clientId,
                        new MemoryPersistence());
                mqttClient.setCallback(new MqttMessageCallBack(broker, port, clientId));
            }

        } catch (MqttException e) {
        	// On failure mqttClient stays null and null is returned, so a later call tries again.
        	logger.error("初始化客户端失败", e);
        }
        return mqttClient;
    }


    /**
     * 加入用户名 密码 和clean session控制
     */
    public  static MqttConnectOptions initOptions(String mqtt_username,String mqtt_password) {
        // With clean session off, the broker keeps this client id's session, including its
        // subscriptions, across reconnects. The password must not be null.
        if (mqttConnectOptions==null){
            mqttConnectOptions = new MqttConnectOptions();
            //如果是true，那么ClientSession将不会被保留
            mqttConnectOptions.setCleanSession(false);
            //设置连接的用户名
            mqttConnectOptions.setUserName(mqtt_username);
            //设置连接的密码
            mqttConnectOptions.setPassword(mqtt_password.toCharArray());
            //设置自动重连
            mqttConnectOptions.setAutomaticReconnect(true);
            //设置连接超时时间 单位为秒
            mqttConnectOptions.setConnectionTimeout(10);
            //设置会话心跳时间  单位为秒
            mqttConnectOptions.setKeepAliveInterval(20);
        }
        return mqttConnectOptions;
    }


    public static MqttClient getMqttClient(String mqtt_server,String mqtt_port,String mqtt_clientid){
        if (mqttClient==null){
            initClient(mqtt_server,mqtt_port,mqtt_clientid);
        }
        return mqttClient;
    }

    public static MqttConnectOptions getMqttConnectOptions(String mqtt_username,String mqtt_password){
        return initOptions(mqtt_username,mqtt_password);
    }
}
