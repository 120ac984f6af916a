/*
 * Carries a vehicle-in-park sync record of park, channel, plate and entry time. The three String
 * setters reject null by throwing NullPointerException whose message is the field name, but no
 * constructor sets those fields, so their getters return null until each setter has run.
 */
package com.ellerix.api.domain.request.open;

import lombok.NonNull;

/**
 * 在场车辆信息同步请求实体类
 *
 */
public class EnterSyncRequest {

    @NonNull
    String parkCode;
    @NonNull
    String channelCode;
    @NonNull
    String plateNum;
    /**
     * enterTime is a primitive long, so it can never hold null and reads 0 until set; the null
     * mark therefore adds no check, and setEnterTime accepts any value.
     */
    @NonNull
    long enterTime;
    public void setParkCode(@NonNull String parkCode) {
        if (parkCode == null) {
            throw new NullPointerException("parkCode");
        }
        this.parkCode = parkCode;
    }
    public void setChannelCode(@NonNull String channelCode) {
        if (channelCode == null) {
            throw new NullPointerException("channelCode");
        }
        this.channelCode = channelCode;
    }
    public void setPlateNum(@NonNull String plateNum) {
        if (plateNum == null) {
            throw new NullPointerException("plateNum");
        }
        this.plateNum = plateNum;
    }
    public void setEnterTime(@NonNull long enterTime) {
        this.enterTime = enterTime;
    }
    @NonNull
    public String getParkCode() {
        return parkCode;
    }
    @NonNull
    public String getChannelCode() {
        return channelCode;
    }
    @NonNull
    public String getPlateNum() {
        return plateNum;
    }
    @NonNull
    public long getEnterTime() {
        return enterTime;
    }
    public String toString() {
        return "EnterSyncRequest(parkCode=" + this.getParkCode() + ", channelCode=" + this.getChannelCode() + ", plateNum=" + this.getPlateNum() + ", enterTime=" + this.getEnterTime() + ")";
    }

}
