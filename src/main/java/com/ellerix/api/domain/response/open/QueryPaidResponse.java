/*
 * One record of fees already paid for a stay: park, plate, order, service status, entry and exit
 * times, and the total, paid and discount amounts.
 */
package com.ellerix.api.domain.response.open;

import lombok.Data;

/**
 * 已交费用记录
 */
@Data
public class QueryPaidResponse {
    private String parkCode;
    private String plateNum;
    private String parkName;
    private String orderNum;
    private Integer serviceStatus;
    private Long enterTime;
    private Long exitTime;
    private Integer carType;
    private Double totalPrice;
    private Double paidPrice;
    private Double discountPrice;
}
