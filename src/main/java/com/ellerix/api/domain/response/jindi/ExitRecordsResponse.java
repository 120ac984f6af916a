/*
 * One parking record for a car that has left, mapped from snake_case keys; it repeats the entry
 * fields and adds the exit time and the exit lane number.
 */
package com.ellerix.api.domain.response.jindi;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;

/**
 * 金地：出场（停车）记录
 */
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ExitRecordsResponse {

    private String orderNum;
    private String plateNum;
    private String plateColor;
    private Integer carType;
    private Long enterTime;
    private Long exitTime;
    private String enterNo;
    private String exitNo;
    private String image;
}
