/*
 * Holds a vehicle-entry notification as a mutable bean: eight fields with plain setters and
 * getters and a toString listing them. Its fields match EnterHzRequest by name and type, declared
 * here in alphabetical order; neither class extends the other, so a change made to one is not
 * applied to the other.
 */
package com.ellerix.api.domain.request.open;

/**
 * 入场通知实体类
 *
 */
public class EnterRequest {

    /**
     * carType and type are boxed Integers that stay null until set; this class attaches no meaning
     * to their values.
     */
    private Integer carType;
    private String channelName;
    /**
     * enterTime is a nullable Long; no unit or range is enforced, so 0, negative or missing times
     * are stored as given.
     */
    private Long enterTime;
    private String orderNum;
    private String parkCode;
    private String parkName;
    private String plateNum;
    private Integer type;
    public void setCarType(Integer carType) {
        this.carType = carType;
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
    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public Integer getCarType() {
        return carType;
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
    public String getParkName() {
        return parkName;
    }
    public String getPlateNum() {
        return plateNum;
    }
    public Integer getType() {
        return type;
    }
    public String toString() {
        return "EnterRequest(carType=" + this.getCarType() + ", channelName=" + this.getChannelName() + ", enterTime=" + this.getEnterTime() + ", orderNum=" + this.getOrderNum() + ", parkCode=" + this.getParkCode() + ", parkName=" + this.getParkName() + ", plateNum=" + this.getPlateNum() + ", type=" + this.getType() + ")";
    }

}
