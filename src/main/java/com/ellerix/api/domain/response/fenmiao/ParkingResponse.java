/*
 * Describes one queried parking stay: the stay's identity, vehicle details, entry data, minutes
 * parked and the amount actually paid.
 */
package com.ellerix.api.domain.response.fenmiao;

import java.io.Serializable;

import lombok.Data;

/**
 * Field names are snake_case, so Lombok generates getters such as getParking_id; the times and
 * car_type are held as strings.
 */
@Data
public class ParkingResponse implements Serializable {

    /** 进场唯一ID*/
    private String parking_id;

    /** 标准车牌*/
    private String plate_num;

    /** 停车开始时间 */
    private String in_time;

    /** 查询时间 */
    private String query_time;

    /** 车身颜色 */
    private String car_color;

    /** 车辆种类,-1:未知;0:小型车;1:中型车;2:大型车;*/
    private String car_type;

    /** 停车时长，单位分钟 */
    private Integer stop_time_total;

    /** 实际支付金额*/
    private Double pay_charge;

    /** 入场图片*/
    private String in_image;

    /** 系统订单号*/
    private String order_no;
}
