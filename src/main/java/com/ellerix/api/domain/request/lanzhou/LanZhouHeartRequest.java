/*
 * Carries one status report: a status string, a list of park devices and an action time, with
 * plain accessors and a toString.
 */
package com.ellerix.api.domain.request.lanzhou;

import com.ellerix.cloudcenter.domain.device.ParkDevice;

import java.util.List;

public class LanZhouHeartRequest {
    private String status;

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through this object.
     */
    private List<ParkDevice> deviceStatusList;

    private long actionTime;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDeviceStatusList(List<ParkDevice> deviceStatusList) {
        this.deviceStatusList = deviceStatusList;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public String getStatus() {
        return status;
    }

    public List<ParkDevice> getDeviceStatusList() {
        return deviceStatusList;
    }

    public long getActionTime() {
        return actionTime;
    }

    @Override
    public String toString() {
        // The list is joined as text through its own toString, and a null list prints as null.
        return "LanZhouHeartRequest(status=" + this.getStatus() + ", deviceStatusList=" + this.getDeviceStatusList() + ", actionTime=" + this.getActionTime() + ")";
    }
}
