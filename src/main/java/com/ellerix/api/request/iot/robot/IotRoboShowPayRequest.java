/*
 * Payment prompt sent to a robot for one order, with a QR code link and text.
 */
package com.ellerix.api.request.iot.robot;

import lombok.Data;

import java.io.Serializable;

/**
 * 机器人展示支付信息：订单号、支付二维码地址、提示语及屏显内容
 */
@Data
public class IotRoboShowPayRequest implements Serializable {

    private String orderNum;
    private String qrCodeUrl;
    private String noticeMsg;
    private String show;
}
