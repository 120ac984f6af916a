/*
 * Carries a vehicle-exit sync record: park, channel, plate, exit time, paid price and pay way,
 * with plain accessors and a toString. Every field carries the project's @NotNull mark, yet the
 * setters themselves do not check for null, so a null passed in is stored and printed as null; any
 * use of the mark happens outside this class.
 */
package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;

/**
 * 离场车辆信息同步请求实体类
 *
 */
public class ExitSyncRequest {

    @NotNull
    private String parkCode;
    @NotNull
    private String channelCode;
    @NotNull
    private String plateNum;
    @NotNull
    private Long exitTime;
    /**
     * paidPrice is held as a String, so an amount arrives as text and is neither parsed nor
     * rounded here.
     */
    @NotNull
    private String paidPrice;
    @NotNull
    private Integer payWay;
    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }
    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }
    public void setPaidPrice(String paidPrice) {
        this.paidPrice = paidPrice;
    }
    public void setPayWay(Integer payWay) {
        this.payWay = payWay;
    }
    public String getParkCode() {
        return parkCode;
    }
    public String getChannelCode() {
        return channelCode;
    }
    public String getPlateNum() {
        return plateNum;
    }
    public Long getExitTime() {
        return exitTime;
    }
    public String getPaidPrice() {
        return paidPrice;
    }
    public Integer getPayWay() {
        return payWay;
    }
    public String toString() {
        return "ExitSyncRequest(parkCode=" + this.getParkCode() + ", channelCode=" + this.getChannelCode() + ", plateNum=" + this.getPlateNum() + ", exitTime=" + this.getExitTime() + ", paidPrice=" + this.getPaidPrice() + ", payWay=" + this.getPayWay() + ")";
    }

}
