/*
 * Lombok @Data bean that Jackson serialises as one main car plus a list of vice cars for a lot.
 */
package com.ellerix.api.domain.request.jindi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

/**
 * 金地：登记停车车辆（主车及副车）
 */
@Data
public class ParkingCarsRequest {

    @JsonProperty("lot_id")
    private String parkCode;

    @JsonProperty("main_car")
    private String mainCar;

    @JsonProperty("vice_cars")
    private List<String> viceCars;
}
