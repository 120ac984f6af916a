/*
 * Holds a vehicle-exit notification as a mutable bean: park and order identifiers, plate, channel,
 * exit time, parking duration, vehicle codes and seven money amounts, each with a plain setter and
 * getter, and a toString that prints all sixteen fields. Every numeric field is boxed, so any of
 * them can be null when the sender leaves it out. The setters store what they receive without
 * rounding, range checks or cross-checks between the amounts.
 */
package com.ellerix.api.domain.request.open;

/**
 * 离场通知实体类
 *
 */
public class ExitRequest {

    //停车场编码
    private String parkCode;
    //停车场名称
    private String parkName;
    //订单号
    private String orderNum;
    //车牌号
    private String plateNum;
    //离场通道名称
    private String channelName;
    //离场时间
    private Long exitTime;
    //停车时长(秒)
    private Long parkTime;
    //车辆类型
    private Integer type;
    //0月租车,6免费车,1小车,2大车,3摩托车（二轮车）,
    private Integer
            carType;
    //总收费(元,保留两位小数)
    private Double totalAmount;
    //已收费(元,保留两位小数)
    private Double paidAmount;

    //总优惠(元,保留两位小数)
    private Double discountAmount;
    //出口优惠(元,保留两位小数)
    private Double outDiscAmount;
    //当前支付(元,保留两位小数)
    private Double outPaidAmount;
    //入口优惠(元,保留两位小数)
    private Double inDiscAmount;
    //历史收费(元,保留两位小数)
    private Double inPaidAmount;
    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    /**
     * orderNum is stored as a plain String with no format or uniqueness check.
     */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    /**
     * No relation between parkTime and exitTime is enforced; a 90-minute stay is set by the caller
     * as 5400 seconds, not computed here.
     */
    public void setParkTime(Long parkTime) {
        this.parkTime = parkTime;
    }

    /**
     * type is a separate code from carType; this class does not tie their values together.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public void setCarType(Integer carType) {
        this.carType = carType;
    }

    /**
     * The two-decimal rule in the field comments is not applied here: a value such as 12.345 is
     * stored and printed unchanged, so rounding is the caller's duty.
     */
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setOutDiscAmount(Double outDiscAmount) {
        this.outDiscAmount = outDiscAmount;
    }

    public void setOutPaidAmount(Double outPaidAmount) {
        this.outPaidAmount = outPaidAmount;
    }

    public void setInDiscAmount(Double inDiscAmount) {
        this.inDiscAmount = inDiscAmount;
    }

    public void setInPaidAmount(Double inPaidAmount) {
        this.inPaidAmount = inPaidAmount;
    }

    public String getParkCode() {
        return parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Returns null when exitTime was never set; a caller unboxing it into long then gets
     * NullPointerException.
     */
    public Long getExitTime() {
        return exitTime;
    }

    public Long getParkTime() {
        return parkTime;
    }

    public Integer getType() {
        return type;
    }

    public Integer getCarType() {
        return carType;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public Double getOutDiscAmount() {
        return outDiscAmount;
    }

    public Double getOutPaidAmount() {
        return outPaidAmount;
    }

    public Double getInDiscAmount() {
        return inDiscAmount;
    }

    public Double getInPaidAmount() {
        return inPaidAmount;
    }
    /**
     * Prints Doubles through their string form, so an amount of 5 appears as totalAmount=5.0 and
     * an unset one as totalAmount=null.
     */
    public String toString() {
        return "ExitRequest(parkCode=" + this.getParkCode() + ", parkName=" + this.getParkName() + ", orderNum=" + this.getOrderNum() + ", plateNum=" + this.getPlateNum() + ", channelName=" + this.getChannelName() + ", exitTime=" + this.getExitTime() + ", parkTime=" + this.getParkTime() + ", type=" + this.getType() + ", carType=" + this.getCarType() + ", totalAmount=" + this.getTotalAmount() + ", paidAmount=" + this.getPaidAmount() + ", discountAmount=" + this.getDiscountAmount() + ", outDiscAmount=" + this.getOutDiscAmount() + ", outPaidAmount=" + this.getOutPaidAmount() + ", inDiscAmount=" + this.getInDiscAmount() + ", inPaidAmount=" + this.getInPaidAmount() + ")";
    }
}
