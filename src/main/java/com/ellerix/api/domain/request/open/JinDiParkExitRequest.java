/*
 * Lombok @Data bean for a Jindi exit record; amounts are floats in yuan, and convertLocalPayMethod
 * maps local pay codes onto Jindi's.
 */
package com.ellerix.api.domain.request.open;

import lombok.Data;

/**
 * 金地：离场记录上报
 */
@Data
public class JinDiParkExitRequest {

    /**
     * 出场记录id
     */
    private int id;
    /**
     * 入场记录id
     */
    private int enter_id;
    private String enter_url;
    private String enter_time;
    private String lot_id;
    private String leave_time;
    private String leave_url;
    /**
     * 应付金额（元）
     */
    private Float payable_amount;
    /**
     * 实付金额（元）
     */
    private Float paid_amount;
    /**
     * 支付方式：1现金，2微信，3支付宝，9其他
     */
    private Integer pay_method;
    /**
     * This is a primitive, so it reads 0.0 when unset, unlike the nullable Float amounts above.
     */
    private float refund_amount;
    private int exception_code;
    private String car_num;
    private Integer car_type;
    private int car_num_type;
    private String note;

    /**
     * 本地支付方式（1现金，2微信，3支付宝）转金地支付方式，其余为其他
     */
    public static Integer convertLocalPayMethod(Integer payWay) {
        // Codes 1 to 3 pass through unchanged, and anything else, null included, maps to 9; for
        // example, 2 stays 2 and 5 gives 9.
        return payWay != null && payWay >= 1 && payWay <= 3 ? payWay : 9;
    }
}
