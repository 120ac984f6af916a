// Stand-in for the maker's utility library (commonbase): the car details of an order.
package com.ellerix.commonbase.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderCarInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long parkId;
    private String orderNum;
    private String plateColor;
    private String carColor;
    private String enterNo;
    private String exitNo;
    private String exitChannelId;
    private String enterImage;
    private String exitImage;
}
