package com.ellerix.api.service.mq;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;

import com.ellerix.api.ApiTest;
import com.ellerix.datacenter.api.request.OrderEnterRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

class ReserveMonitorTest extends ApiTest {

    @Autowired
    private JmsTemplate jms;

    private List<OrderEnterRequest> reservations(String plateNum) {
        return calls("OrderEnterService", "orderEnter").stream().map(c -> (OrderEnterRequest) c.getArgs().get(0))
            .filter(r -> plateNum.equals(r.getPlateNum())).collect(Collectors.toList());
    }

    @Test
    void aReservationOnTheQueueIsBookedInEachListedPark() throws Exception {
        jms.convertAndSend("HZ_parking", "{\"parkCode\":\"P1553135088,HZ001\",\"plateNum\":\"浙A70001\","
            + "\"startDateTime\":1700000000000,\"endDateTime\":1700086400000}");

        await(() -> reservations("浙A70001").size() == 2);
        List<OrderEnterRequest> booked = reservations("浙A70001");
        assertThat(booked).extracting(OrderEnterRequest::getParkCode).containsExactly("P1553135088", "HZ001");
        assertThat(booked).allSatisfy(r -> {
            assertThat(r.getStartTime()).isEqualTo(1700000000000L);
            assertThat(r.getEndTime()).isEqualTo(1700086400000L);
        });
    }
}
