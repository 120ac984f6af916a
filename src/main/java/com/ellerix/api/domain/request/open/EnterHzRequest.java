/*
 * Holds an Hz vehicle-entry notification as a mutable bean with plain setters, getters and a
 * toString over all eight fields. It has the same field names and types as EnterRequest in this
 * package but is a separate class, so one cannot be passed where the other is expected, and the
 * two toString outputs list the fields in a different order.
 */
package com.ellerix.api.domain.request.open;

/**
 * Hz入场通知实体类
 *
 */
public class EnterHzRequest {
    private String plateNum;
    private String channelName;
    /**
     * enterTime, carType and type are boxed, so each stays null until set; unboxing an unset one
     * throws NullPointerException.
     */
    private Long enterTime;
    private String orderNum;
    private String parkCode;
    private Integer carType;
    private String parkName;
    private Integer type;
    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }
    public void setCarType(Integer carType) {
        this.carType = carType;
    }
    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public String getPlateNum() {
        return plateNum;
    }
    public String getChannelName() {
        return channelName;
    }
    public Long getEnterTime() {
        return enterTime;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public String getParkCode() {
        return parkCode;
    }
    public Integer getCarType() {
        return carType;
    }
    public String getParkName() {
        return parkName;
    }
    public Integer getType() {
        return type;
    }
    /**
     * Unset fields print as null, e.g. enterTime=null.
     */
    public String toString() {
        return "EnterHzRequest(plateNum=" + this.getPlateNum() + ", channelName=" + this.getChannelName() + ", enterTime=" + this.getEnterTime() + ", orderNum=" + this.getOrderNum() + ", parkCode=" + this.getParkCode() + ", carType=" + this.getCarType() + ", parkName=" + this.getParkName() + ", type=" + this.getType() + ")";
    }
}
