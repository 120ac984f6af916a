/*
 * Mutable static strings for the MQTT broker host, port, client id and credentials.
 */
package com.ellerix.api.service.mq.hz;

public class SysConfig {
	public static String MQTT_CLIENTID = "YOUR_CLIENT_ID";
	public static String MQTT_SERVER = "broker.example";
	public static String MQTT_PORT = "1883";
	public static String MQTT_USERNAME = "YOUR_CLIENT_ID";
	public static String MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";

}
