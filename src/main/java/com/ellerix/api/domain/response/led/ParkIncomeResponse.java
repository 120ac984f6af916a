/*
 * Parking income total and payment count for an LED display, with per-item income details.
 */
package com.ellerix.api.domain.response.led;

import com.ellerix.cloudcenter.api.response.IncomeDetailDto;

import java.util.List;

import lombok.Data;

/**
 * led：停车收入统计
 */
@Data
public class ParkIncomeResponse {

    private Double totalIncome;
    private Long totalPayCount;
    private List<IncomeDetailDto> details;
}
