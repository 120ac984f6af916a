/*
 * One car-entry record, mapped from snake_case JSON keys such as plate_num and enter_no by
 * @JsonNaming.
 */
package com.ellerix.api.domain.response.jindi;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;

/**
 * 金地：入场记录
 */
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class EnterRecordsResponse {

    private String orderNum;
    private String plateNum;
    private String plateColor;
    private Integer carType;
    /**
     * The entry time is held as a raw Long, with no conversion here.
     */
    private Long enterTime;
    private String enterNo;
    private String image;
}
