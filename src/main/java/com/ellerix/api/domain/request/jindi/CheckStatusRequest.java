/*
 * Lombok @Data bean that Jackson serialises under the snake_case keys given below.
 */
package com.ellerix.api.domain.request.jindi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

/**
 * 金地：批量查询车辆在场状态
 */
@Data
public class CheckStatusRequest {

    @JsonProperty("car_nums")
    private List<String> carNums;

    /**
     * The Java name parkCode is sent as lot_id.
     */
    @JsonProperty("lot_id")
    private String parkCode;
}
