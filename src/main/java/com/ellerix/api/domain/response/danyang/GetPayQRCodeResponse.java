/*
 * Carries the QR payment link, its order serial number and the pay channel code, any of which may
 * be null.
 */
package com.ellerix.api.domain.response.danyang;

import lombok.Data;

@Data
public class GetPayQRCodeResponse
{
    /**
     * 二维码内容（支付链接）
     */
    protected String qrcode;

    /**
     * 订单流水号
     */
    protected String orderNo;

    /**
     * 支付方式：1-无支付，2-支付宝，3-微信
     */
    protected Integer payType;
}
