// Stand-in for Aliyun IoT's AMQP server-side subscription endpoint: the in-memory ActiveMQ broker
// (named "localhost", so Spring Boot's default vm://localhost connection factory uses it too) with an
// AMQP 1.0 connector at stub.amqp.url. Device events are published to its queue "default", the one the
// subscription's consumers read. AMQP messages are converted to JMS messages (transformer jms), so a
// text message sent to HZ_parking reaches ReserveMonitor as a TextMessage; started with the application
// when that setting is present.
package com.ellerix.stub.broker;

import org.apache.activemq.broker.BrokerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty("stub.amqp.url")
public class EmbeddedBroker {

    @Bean(initMethod = "start", destroyMethod = "stop")
    public BrokerService brokerService(@Value("${stub.amqp.url}") String amqpUrl) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("localhost");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.addConnector(amqpUrl + "?transport.transformer=jms");
        return broker;
    }
}
