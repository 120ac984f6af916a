// Stand-in for the maker's utility library (commonbase): an order of a car in a park (times in epoch seconds, prices in yuan as text).
package com.ellerix.commonbase.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parkId;
    private String orderNum;
    private String localOrderNum;
    private String plateNum;
    private Long enterTime;
    private Long exitTime;
    private Integer type;
    private Integer carType;
    private String totalPrice;
    private String paidPrice;
    private String discountPrice;
    private String needPrice;
    private Integer serviceStatus;
    private String createTime;
}
