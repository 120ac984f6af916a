/*
 * Pairs a plate number and color with a parking code and three Integer settings; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.ellerix.api.domain.request.hangzhou;

import java.io.Serializable;

import lombok.Data;

@Data
public class PlateSign implements Serializable {
    private String plateNo;
    private Integer plateColor;
    private String parkingCode;
    private Integer noSense;
    private Integer moneyLimit;
    private Integer departurePay;
}
