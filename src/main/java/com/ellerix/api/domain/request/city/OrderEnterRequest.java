/*
 * Holds one order-entry report as a plain bean: park, order, plate, entry time and plate colour.
 * Its equals, hashCode and toString all read the five fields through the getters, so two requests
 * with the same values count as equal and hash alike.
 */
package com.ellerix.api.domain.request.city;

/**
 * 订单入场请求
 */
public class OrderEnterRequest {

    private String parkCode;
    private String orderNo;
    private String plateNum;
    /**
     * Kept as a boxed Long, so it may be null. equals and hashCode treat null as a value in its
     * own right.
     */
    private Long enterTime;
    private String plateColor;

    public String getParkCode() {
        return parkCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    /**
     * Compares all five fields through their getters, so a subclass that overrides a getter
     * changes what counts as equal.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference is equal at once, without any field checks.
        if (o == this) return true;
        if (!(o instanceof OrderEnterRequest)) return false;
        final OrderEnterRequest other = (OrderEnterRequest) o;
        // The reverse canEqual check lets a subclass that narrows canEqual decline equality,
        // keeping equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$parkCode = this.getParkCode();
        final Object other$parkCode = other.getParkCode();
        // Each field is compared null-safely: two nulls match, a null against a value does not,
        // and otherwise String or Long equals decides. The first mismatch returns false.
        if (this$parkCode == null ? other$parkCode != null : !this$parkCode.equals(other$parkCode)) return false;
        final Object this$orderNo = this.getOrderNo();
        final Object other$orderNo = other.getOrderNo();
        if (this$orderNo == null ? other$orderNo != null : !this$orderNo.equals(other$orderNo)) return false;
        final Object this$plateNum = this.getPlateNum();
        final Object other$plateNum = other.getPlateNum();
        if (this$plateNum == null ? other$plateNum != null : !this$plateNum.equals(other$plateNum)) return false;
        final Object this$enterTime = this.getEnterTime();
        final Object other$enterTime = other.getEnterTime();
        // Long.equals compares values, so two separate Long objects holding 1000 match.
        if (this$enterTime == null ? other$enterTime != null : !this$enterTime.equals(other$enterTime)) return false;
        final Object this$plateColor = this.getPlateColor();
        final Object other$plateColor = other.getPlateColor();
        if (this$plateColor == null ? other$plateColor != null : !this$plateColor.equals(other$plateColor))
            return false;
        return true;
    }

    /**
     * Any OrderEnterRequest, including a subclass, passes this check unless the subclass overrides
     * it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderEnterRequest;
    }

    @Override
    public int hashCode() {
        // An all-null request hashes to 1244954382. Starting from 1, each field applies
        // result*59+43, giving 102, 6061, 357642, 21100921 and then 1244954382.
        final int PRIME = 59;
        int result = 1;
        // A null field adds 43 rather than 0, so a null parkCode and an empty one, whose String
        // hash is 0, hash differently, just as equals tells them apart.
        final Object $parkCode = this.getParkCode();
        // With parkCode "A" (hash 65) and the rest null, the steps give 124, 7359, 434224,
        // 25619259 and 1511536324. Larger values wrap around in int arithmetic, as Java defines.
        result = result * PRIME + ($parkCode == null ? 43 : $parkCode.hashCode());
        final Object $orderNo = this.getOrderNo();
        result = result * PRIME + ($orderNo == null ? 43 : $orderNo.hashCode());
        final Object $plateNum = this.getPlateNum();
        result = result * PRIME + ($plateNum == null ? 43 : $plateNum.hashCode());
        final Object $enterTime = this.getEnterTime();
        // A Long hashes as its low and high 32 bits XORed, so an entry time of 1000 adds 1000.
        result = result * PRIME + ($enterTime == null ? 43 : $enterTime.hashCode());
        final Object $plateColor = this.getPlateColor();
        result = result * PRIME + ($plateColor == null ? 43 : $plateColor.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Fields are printed through the getters in declaration order, and a null field shows as
        // the text null.
        return "OrderEnterRequest(parkCode=" + this.getParkCode() + ", orderNo=" + this.getOrderNo() + ", plateNum=" + this.getPlateNum() + ", enterTime=" + this.getEnterTime() + ", plateColor=" + this.getPlateColor() + ")";
    }
}
