/*
 * Holds a discount-coupon redemption notification as a mutable bean with plain setters, getters
 * and a toString listing every field. The fields have package access rather than private, so other
 * classes in this package can read or assign them directly without going through the accessors.
 */
package com.ellerix.api.domain.request.open;

/**
 * 车辆优惠券核销通知实体类
 *
 */
public class DiscountNotifyRequest {

    String outDiscountNo;

    String parkCode;

    String orderNum;

    String plateNum;

    /**
     * discountType and discountFrom are primitive int, so a field never set reads as 0 and cannot
     * be told apart from an explicit 0, unlike the String fields, which stay null.
     */
    int discountType;

    int discountFrom;

    String discountNumber;

    String from;

    String discountName;

    /**
     * discountTime is a primitive long with the same default of 0 when unset; this class does not
     * fix its unit.
     */
    long discountTime;

    public void setOutDiscountNo(String outDiscountNo) {
        this.outDiscountNo = outDiscountNo;
    }
    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }
    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }
    public void setDiscountFrom(int discountFrom) {
        this.discountFrom = discountFrom;
    }
    public void setDiscountNumber(String discountNumber) {
        this.discountNumber = discountNumber;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }
    public void setDiscountTime(long discountTime) {
        this.discountTime = discountTime;
    }
    public String getOutDiscountNo() {
        return outDiscountNo;
    }
    public String getParkCode() {
        return parkCode;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public String getPlateNum() {
        return plateNum;
    }
    public int getDiscountType() {
        return discountType;
    }
    public int getDiscountFrom() {
        return discountFrom;
    }
    public String getDiscountNumber() {
        return discountNumber;
    }
    public String getFrom() {
        return from;
    }
    public String getDiscountName() {
        return discountName;
    }
    public long getDiscountTime() {
        return discountTime;
    }
    /**
     * Unset numbers print as 0, e.g. discountType=0, while unset strings print as null.
     */
    public String toString() {
        return "DiscountNotifyRequest(outDiscountNo=" + this.getOutDiscountNo() + ", parkCode=" + this.getParkCode() + ", orderNum=" + this.getOrderNum() + ", plateNum=" + this.getPlateNum() + ", discountType=" + this.getDiscountType() + ", discountFrom=" + this.getDiscountFrom() + ", discountNumber=" + this.getDiscountNumber() + ", from=" + this.getFrom() + ", discountName=" + this.getDiscountName() + ", discountTime=" + this.getDiscountTime() + ")";
    }
}
