/*
 * Describes a fee query keyed by a required plate number, with optional park code, card number,
 * order number and deductions; Lombok builds the accessors and toString.
 */
package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
public class QueryFeeRequest {
    private String        parkCode;
    // 车牌号码
    @NotNull
    private String        plateNum;
    private String        cardNo;
    private String        orderNum;

    /**
     * May be null or empty when no deductions are sent, since nothing here requires it.
     */
    private List<DeductionDetail> deductionDetails;

    @Getter
    @Setter
    @ToString
    public static class DeductionDetail implements Serializable {
        public int     type; //0:优惠券,  1:折扣券
        public String identify; //唯一标识
        public int    minutes; //抵扣分钟
        public double amount; //抵扣金额
    }
}
