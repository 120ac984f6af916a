// Stand-in for the maker's utility library (commonbase): a payment of an order (times in epoch seconds, prices in yuan as text).
package com.ellerix.commonbase.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrderPay implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parkId;
    private String orderNum;
    private String tradeNo;
    private Integer payStatus;
    private String totalPrice;
    private String paidPrice;
    private String discountPrice;
    private Integer payWay;
    private Integer payChannel;
    private String payTerminal;
    private Long payTime;
    private Long lastPayTime;
    private Date payDate;
    private Integer isSync;
    private Integer cityAutopay;
    private Integer payAisle;
    private String channelId;
}
