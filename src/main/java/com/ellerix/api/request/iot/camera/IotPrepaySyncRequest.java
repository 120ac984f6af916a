/*
 * Carries a prepayment record for one order and plate: trade number, total, prepaid and discount
 * amounts, and payment time, each held as a String. Unlike the other requests, it writes its
 * getters and setters by hand and uses Lombok only for toString.
 */
package com.ellerix.api.request.iot.camera;

import lombok.ToString;

import java.io.Serializable;

@ToString
public class IotPrepaySyncRequest implements Serializable {
    private String messageId;

    private String orderNum;

    private String plateNum;

    private String tradeNo;

    /**
     * Amounts stay Strings, so this class checks no number format or scale.
     */
    private String totalPrice;

    private String prepay;

    private String discountPrice;

    /**
     * Payment time is free text, and no date format is fixed here.
     */
    private String payTime;

    /**
     * Every accessor below is a plain pass-through, with no defaulting, trimming or validation.
     */
    public String getMessageId() {
        return messageId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPrepay() {
        return prepay;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPrepay(String prepay) {
        this.prepay = prepay;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
