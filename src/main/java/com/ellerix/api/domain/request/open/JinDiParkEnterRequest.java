/*
 * Lombok @Data bean for a Jindi entry record, plus a helper that maps local car types to Jindi's.
 */
package com.ellerix.api.domain.request.open;

import lombok.Data;

/**
 * 金地：入场记录上报
 */
@Data
public class JinDiParkEnterRequest {

    /**
     * 入场记录id
     */
    private int id;
    /**
     * 车场编号
     */
    private String lot_id;
    private String enter_time;
    private String enter_url;
    private String car_num;
    /**
     * 车牌类型：0普通
     */
    private int car_num_type;
    /**
     * 车辆类型：0临时车，1月租车
     */
    private int car_type;
    private String note;

    /**
     * 本地车辆类型转金地车辆类型：月卡车(2)为月租车，其余为临时车
     */
    public static int convertLocalCarType(Integer type) {
        // Null, or any type other than 2, yields 0; for example, 2 gives 1 and 1 gives 0.
        return type != null && type == 2 ? 1 : 0;
    }
}
