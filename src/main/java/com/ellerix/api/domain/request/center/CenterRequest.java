/*
 * Carries a park id and a device code as a serializable bean, and equals, hashCode and toString
 * are built from both fields. Both fields carry the project's NotNull annotation, but nothing in
 * this class reads it, so the setters still accept null.
 */
package com.ellerix.api.domain.request.center;

import com.ellerix.commonbase.annotation.NotNull;

import java.io.Serializable;

public class CenterRequest implements Serializable {

    @NotNull
    private Long parkId;

    @NotNull
    private String deviceCode;

    public Long getParkId() {
        return parkId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CenterRequest)) return false;
        final CenterRequest other = (CenterRequest) o;
        // Defers to the other object's canEqual so that a subclass can decline equality and keep
        // the relation symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$parkId = this.getParkId();
        final Object other$parkId = other.getParkId();
        // A null compares equal only to another null; otherwise Long.equals decides, so a parkId
        // of 5 equals only another Long 5.
        if (this$parkId == null ? other$parkId != null : !this$parkId.equals(other$parkId)) return false;
        final Object this$deviceCode = this.getDeviceCode();
        final Object other$deviceCode = other.getDeviceCode();
        if (this$deviceCode == null ? other$deviceCode != null : !this$deviceCode.equals(other$deviceCode))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CenterRequest;
    }

    @Override
    public int hashCode() {
        // With parkId 1 and a null deviceCode, the result is 1*59+1 = 60 and then 60*59+43 = 3583.
        final int PRIME = 59;
        int result = 1;
        final Object $parkId = this.getParkId();
        result = result * PRIME + ($parkId == null ? 43 : $parkId.hashCode());
        final Object $deviceCode = this.getDeviceCode();
        result = result * PRIME + ($deviceCode == null ? 43 : $deviceCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CenterRequest(parkId=" + this.getParkId() + ", deviceCode=" + this.getDeviceCode() + ")";
    }
}
