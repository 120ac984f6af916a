/*
 * Sends a reservation as a JMS text message to the "HZ_parking" queue on the stub AMQP broker. The
 * monitor is expected to split the comma-separated parkCode and make one
 * OrderEnterService.orderEnter call per park, in listed order, passing start and end times through
 * unchanged in milliseconds.
 */
package com.ellerix.api.service.mq;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;

import javax.jms.Connection;
import javax.jms.Session;

import com.ellerix.api.ApiTest;
import com.ellerix.datacenter.api.request.OrderEnterRequest;

import org.apache.qpid.jms.JmsConnectionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class ReserveMonitorTest extends ApiTest {

    @Value("${stub.amqp.url}")
    private String amqpUrl;

    private List<OrderEnterRequest> reservations(String plateNum) {
        // Reservations are recognised by plate, since orderEnter calls from other tests may share
        // the recorded list.
        return calls("OrderEnterService", "orderEnter").stream().map(c -> (OrderEnterRequest) c.getArgs().get(0))
            .filter(r -> plateNum.equals(r.getPlateNum())).collect(Collectors.toList());
    }

    @Test
    void aReservationOnTheQueueIsBookedInEachListedPark() throws Exception {
        try (Connection connection = new JmsConnectionFactory(amqpUrl).createConnection()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createQueue("HZ_parking")).send(session.createTextMessage(
                "{\"parkCode\":\"P1553135088,HZ001\",\"plateNum\":\"浙A70001\",\"startDateTime\":1700000000000,\"endDateTime\":1700086400000}"));
        }

        // Two parks are listed, so exactly two bookings are expected before checking them.
        await(() -> reservations("浙A70001").size() == 2);
        List<OrderEnterRequest> booked = reservations("浙A70001");
        // containsExactly also fixes the order, matching the order of parks in parkCode.
        assertThat(booked).extracting(OrderEnterRequest::getParkCode).containsExactly("P1553135088", "HZ001");
        assertThat(booked).allSatisfy(r -> {
            assertThat(r.getStartTime()).isEqualTo(1700000000000L);
            assertThat(r.getEndTime()).isEqualTo(1700086400000L);
        });
    }
}
