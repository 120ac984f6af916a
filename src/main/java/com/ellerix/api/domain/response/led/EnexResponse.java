/*
 * Entry and exit totals for an LED display, plus per-item detail entries from the centre service.
 */
package com.ellerix.api.domain.response.led;

import com.ellerix.cloudcenter.api.response.EnexDetailDto;

import java.util.List;

import lombok.Data;

/**
 * led：出入场车辆统计
 */
@Data
public class EnexResponse {

    private Long totalEnter;
    private Long totalExit;
    private List<EnexDetailDto> details;
}
