// Stand-in for the maker's utility library (commonbase): an entry or exit record of an order (times in epoch seconds).
package com.ellerix.commonbase.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderEnexRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parkId;
    private String orderNum;
    private String plateNum;
    private Long enterTime;
    private Long exitTime;
    private String enterNo;
    private String exitNo;
    private String image;
    private Integer type;
    private Integer carType;
    private String plateColor;
    private String operAccount;
    private String channelId;
}
