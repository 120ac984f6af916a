/*
 * Runs as a SmartLifecycle bean: Spring calls start after the context is refreshed and stop on
 * shutdown, and isRunning reports whether a connection is held. start builds the signed
 * credentials, opens one connection with one auto-acknowledging session and a consumer, and starts
 * delivery only as its last step.
 */
package com.ellerix.api.service.iot.amqp;

import cn.hutool.crypto.SecureUtil;

import com.ellerix.api.service.iot.AliyunIotProperty;

import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.qpid.jms.JmsConnection;
import org.apache.qpid.jms.JmsConnectionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;

/**
 * IoT平台AMQP服务端订阅的消费端：容器启动完成后连接api.iot.amqp-url，从消费组的default队列收取设备上报，
 * 交给AmqpEventListener处理。用户名带账户uid、AccessKeyId和消费组ID，密码为AccessKeySecret对
 * authId和时间戳的HMAC-SHA1签名（Base64）。
 */
@Component
public class AmqpConsumer implements SmartLifecycle {

    @Autowired
    private AliyunIotProperty aliyunIotProperty;

    @Autowired
    private AmqpConnectionListener amqpConnectionListener;

    @Autowired
    private AmqpEventListener amqpEventListener;

    /**
     * Non-null only between a successful start and stop; isRunning depends on this.
     */
    private JmsConnection connection;

    @Override
    public void start() {
        // One timestamp feeds both the user name and the signed text, so the server can check that
        // they match.
        long timestamp = System.currentTimeMillis();
        String userName = aliyunIotProperty.getUserUid() + "|authMode=aksign,signMethod=hmacsha1,timestamp=" + timestamp
            + ",authId=" + aliyunIotProperty.getUserAccessKey() + ",consumerGroupId=" + aliyunIotProperty.getConsumerGroupId() + "|";
        String password = SecureUtil.hmacSha1(aliyunIotProperty.getUserAccessSecret())
            .digestBase64("authId=" + aliyunIotProperty.getUserAccessKey() + "&timestamp=" + timestamp, false);
        try {
            // The cast relies on the qpid factory returning its own JmsConnection type, which is
            // what allows a connection listener to be added.
            connection = (JmsConnection) new JmsConnectionFactory(aliyunIotProperty.getAmqpUrl()).createConnection(userName, password);
            connection.addConnectionListener(amqpConnectionListener);
            // Auto-acknowledge means that a message counts as consumed once the listener's
            // onMessage returns.
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createConsumer(session.createQueue("default")).setMessageListener(amqpEventListener);
            // Starting the connection last ensures the listener is attached before any message is
            // delivered.
            connection.start();
        } catch (JMSException e) {
            // Throwing from start makes Spring abort the startup of the context.
            throw new IllegalStateException("AMQP订阅连接失败", e);
        }
    }

    @Override
    public void stop() {
        try {
            connection.close();
        } catch (JMSException e) {
            e.printStackTrace();
        }
        // Clearing the field makes isRunning report false from now on.
        connection = null;
    }

    @Override
    public boolean isRunning() {
        return connection != null;
    }
}
