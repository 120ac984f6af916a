/*
 * Carries one plate's parking fee record; Lombok @Data generates its accessors, equals, hashCode
 * and toString over every field.
 */
package com.ellerix.api.domain.request.hangzhou;

import java.io.Serializable;

import lombok.Data;

@Data
public class PlateFee implements Serializable {
    private String plateNo;
    private Integer plateColor;
    private String parkingCode;
    private String arriveTime;
    private String endTime;
    private String billID;
    private String billTime;
    /**
     * Primitive, so an unset amount reads 0.0 rather than null like the Integer fields.
     */
    private double shouldPay;
    private String uid;
    private Integer payStatus;
    private Integer paidType;
}
