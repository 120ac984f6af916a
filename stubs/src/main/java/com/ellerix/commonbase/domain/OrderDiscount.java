// Stand-in for the maker's utility library (commonbase): a discount on an order (type 1 full, 2 time, 3 amount; from 2 external; status 1 used).
package com.ellerix.commonbase.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderDiscount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parkId;
    private String orderNum;
    private String tradeNo;
    private String discountNo;
    private String discountName;
    private String plateNum;
    private Integer type;
    private String amount;
    private Integer from;
    private Integer status;
    private String sendTime;
    private String useTime;
}
