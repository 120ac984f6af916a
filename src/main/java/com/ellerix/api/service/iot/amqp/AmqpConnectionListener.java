/*
 * Reports lifecycle changes of a Qpid JMS connection by printing them to standard output. Only the
 * establish, failure, interrupt and restore callbacks do anything. The session, consumer, producer
 * and inbound-message callbacks are left empty. It keeps no state, so one instance can serve any
 * number of connections.
 */
package com.ellerix.api.service.iot.amqp;

import java.net.URI;

import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.qpid.jms.JmsConnectionListener;
import org.apache.qpid.jms.message.JmsInboundMessageDispatch;
import org.springframework.stereotype.Component;

@Component
public class AmqpConnectionListener implements JmsConnectionListener {

    @Override
    public void onConnectionEstablished(URI remoteURI) {
        System.out.println("onConnectionEstablished, remoteUri：" + remoteURI);
    }

    @Override
    public void onConnectionFailure(Throwable error) {
        // Only the throwable's message is printed, so the stack trace is not shown, and the text
        // reads null when the error carries no message.
        System.out.println("onConnectionFailure, " + error.getMessage());

    }

    @Override
    public void onConnectionInterrupted(URI remoteURI) {
        System.out.println("onConnectionInterrupted, remoteUri:{}" + remoteURI);
    }

    @Override
    public void onConnectionRestored(URI remoteURI) {
        System.out.println("onConnectionRestored, remoteUri:{}" + remoteURI);
    }

    /**
     * Nothing is done per message at connection level.
     */
    @Override
    public void onInboundMessage(JmsInboundMessageDispatch envelope) {
    }

    @Override
    public void onSessionClosed(Session session, Throwable cause) {
    }

    @Override
    public void onConsumerClosed(MessageConsumer consumer, Throwable cause) {
    }

    @Override
    public void onProducerClosed(MessageProducer producer, Throwable cause) {
    }
}
