/*
 * Space counts of a park for an LED display, with one detail entry per area.
 */
package com.ellerix.api.domain.response.led;

import com.ellerix.cloudcenter.api.response.ParkAreaDetailDto;

import java.util.List;

import lombok.Data;

/**
 * led：车场总车位数、空闲车位数及分区明细
 */
@Data
public class ParkAreaResponse {

    private Integer totalNum;
    private Integer freeSpace;
    /**
     * useNum is stored on its own; nothing here keeps it equal to totalNum minus freeSpace.
     */
    private Integer useNum;
    private List<ParkAreaDetailDto> details;
}
