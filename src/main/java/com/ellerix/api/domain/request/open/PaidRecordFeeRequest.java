/*
 * Holds a paid-record fee request with a required plate number, required start and end times as
 * Long values, an optional park code and deduction items; Lombok generates the accessors and
 * toString.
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
public class PaidRecordFeeRequest {
    private String        parkCode;
    // 车牌号码
    @NotNull
    private String        plateNum;

    @NotNull
    private Long startTime;

    /**
     * 收费时间
     */
    @NotNull
    private Long          endTime;

    /**
     * Each item's fields are public and also have Lombok getters and setters.
     */
    private List<DeductionDetail> deductionDetails;

    @Getter
    @Setter
    @ToString
    public static class DeductionDetail implements Serializable {
        public int     type;
        public String identify;
        public int    minutes;
        public double amount;
    }
}
