/*
 * Serializable Lombok @Data bean whose fields cover every Fenmiao endpoint, so each call fills
 * only the fields it needs and leaves the rest null. The exception is operation_type, a primitive
 * int that defaults to 0, which is the open-gate value.
 */
package com.ellerix.api.domain.request.fenmiao;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 分秒云平台请求，各接口共用
 */
@Data
public class ParkingRequest implements Serializable {
    /** 车场编号 */
    private String parking_id;
    /** 停车记录（订单号） */
    private String record_id;
    /** 拼写车牌 */
    private String spell_plate_num;
    private String plate_num;
    /** 通道编号 */
    private String passageway_id;
    /** 交易流水号#通道编号 */
    private String order_no;
    private String pay_type;
    /** 实付金额（分） */
    private String real_charge;
    /** 车道编号 */
    private String lane_id;
    /** 0 开闸，1 关闸 */
    private int operation_type;
    private String coupon_code;
    /** 1 减时长，2 减金额，3 全免 */
    private String coupon_modeId;
    /** 优惠数值 */
    private String position;
    /** 白名单/黑名单 */
    private List<FmWhiteRequest> data;
}
