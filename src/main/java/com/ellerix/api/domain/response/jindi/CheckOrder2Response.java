/*
 * Order of a car still inside a car park, read from snake_case JSON keys such as car_num and
 * unpay_price through @JsonNaming.
 */
package com.ellerix.api.domain.response.jindi;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;

/**
 * 金地：车辆在场订单
 */
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CheckOrder2Response {

    private String carNum;
    private String parkCode;
    private String orderNum;
    private Long enterTime;
    private Long parkTime;
    /**
     * The unpaid amount is kept as the text received, not as a number.
     */
    private String unpayPrice;
}
