/*
 * A mutable carrier for one order's exit: park, order and trade identifiers, plate, entry and exit
 * times, plate colour and an amount. Every field is nullable and set through its own setter in any
 * order, and nothing checks values. Equality, hash and text all read the same nine fields in the
 * same order. Two requests match only when every field matches, with null matching only null.
 */
package com.ellerix.api.domain.request.city;

/**
 * 订单出场请求
 */
public class OrderExitRequest {

    private String parkCode;
    private String parkName;
    /**
     * orderNo and tradeNo are compared separately, so two requests with the same orderNo but
     * different tradeNo are unequal.
     */
    private String orderNo;
    private String tradeNo;
    private String plateNum;
    /**
     * Both times are independent boxed Longs. Nothing here requires exitTime to follow enterTime,
     * or either of them to be set.
     */
    private Long enterTime;
    private Long exitTime;
    /**
     * Colour is plain text compared case-sensitively, so "Blue" and "blue" count as different
     * requests.
     */
    private String plateColor;
    /**
     * Equality goes through Double.equals, which compares bit patterns, and the hash follows the
     * same rule. So 0.0 and -0.0 are unequal while two NaN amounts are equal. An amount computed
     * as 0.1+0.2 also differs from 0.3.
     */
    private Double amount;

    public String getParkCode() {
        return parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public Long getExitTime() {
        return exitTime;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public Double getAmount() {
        return amount;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    /**
     * Any value is stored as given, including null or a value later than exitTime.
     */
    public void setEnterTime(Long enterTime) {
        this.enterTime = enterTime;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(final Object o) {
        // The identity check returns true before any field is read, so an instance equals itself
        // even when all fields are null.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(o instanceof OrderExitRequest)) return false;
        final OrderExitRequest other = (OrderExitRequest) o;
        // The reverse canEqual check keeps equals symmetric when a subclass narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$parkCode = this.getParkCode();
        final Object other$parkCode = other.getParkCode();
        // Each field uses the same test: a null here is equal only to a null there, otherwise the
        // field's own equals decides. Strings compare by content.
        if (this$parkCode == null ? other$parkCode != null : !this$parkCode.equals(other$parkCode)) return false;
        final Object this$parkName = this.getParkName();
        final Object other$parkName = other.getParkName();
        if (this$parkName == null ? other$parkName != null : !this$parkName.equals(other$parkName)) return false;
        final Object this$orderNo = this.getOrderNo();
        final Object other$orderNo = other.getOrderNo();
        if (this$orderNo == null ? other$orderNo != null : !this$orderNo.equals(other$orderNo)) return false;
        final Object this$tradeNo = this.getTradeNo();
        final Object other$tradeNo = other.getTradeNo();
        if (this$tradeNo == null ? other$tradeNo != null : !this$tradeNo.equals(other$tradeNo)) return false;
        final Object this$plateNum = this.getPlateNum();
        final Object other$plateNum = other.getPlateNum();
        if (this$plateNum == null ? other$plateNum != null : !this$plateNum.equals(other$plateNum)) return false;
        final Object this$enterTime = this.getEnterTime();
        final Object other$enterTime = other.getEnterTime();
        // Long.equals compares values, so two separately boxed times of 1000 are equal even when
        // they are different objects.
        if (this$enterTime == null ? other$enterTime != null : !this$enterTime.equals(other$enterTime)) return false;
        final Object this$exitTime = this.getExitTime();
        final Object other$exitTime = other.getExitTime();
        if (this$exitTime == null ? other$exitTime != null : !this$exitTime.equals(other$exitTime)) return false;
        final Object this$plateColor = this.getPlateColor();
        final Object other$plateColor = other.getPlateColor();
        if (this$plateColor == null ? other$plateColor != null : !this$plateColor.equals(other$plateColor))
            return false;
        final Object this$amount = this.getAmount();
        final Object other$amount = other.getAmount();
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount)) return false;
        return true;
    }

    /**
     * A subclass that overrides this to accept only its own type makes base.equals(sub) false, and
     * the reverse check in equals makes sub.equals(base) false too.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderExitRequest;
    }

    @Override
    public int hashCode() {
        // With nine fields the running product exceeds the int range and wraps, so the hash can be
        // negative. An all-null request passes 2^31 already on the sixth field. Java defines this
        // wrapping, and equal objects still hash alike.
        final int PRIME = 59;
        int result = 1;
        final Object $parkCode = this.getParkCode();
        // The first step with a null parkCode gives 1*59+43 = 102, and later fields build on that
        // value.
        result = result * PRIME + ($parkCode == null ? 43 : $parkCode.hashCode());
        final Object $parkName = this.getParkName();
        result = result * PRIME + ($parkName == null ? 43 : $parkName.hashCode());
        final Object $orderNo = this.getOrderNo();
        result = result * PRIME + ($orderNo == null ? 43 : $orderNo.hashCode());
        final Object $tradeNo = this.getTradeNo();
        result = result * PRIME + ($tradeNo == null ? 43 : $tradeNo.hashCode());
        final Object $plateNum = this.getPlateNum();
        result = result * PRIME + ($plateNum == null ? 43 : $plateNum.hashCode());
        final Object $enterTime = this.getEnterTime();
        result = result * PRIME + ($enterTime == null ? 43 : $enterTime.hashCode());
        final Object $exitTime = this.getExitTime();
        result = result * PRIME + ($exitTime == null ? 43 : $exitTime.hashCode());
        final Object $plateColor = this.getPlateColor();
        result = result * PRIME + ($plateColor == null ? 43 : $plateColor.hashCode());
        final Object $amount = this.getAmount();
        // Double.hashCode folds the value's bit pattern into an int, so 0.0 and -0.0 hash
        // differently, matching how equals treats them.
        result = result * PRIME + ($amount == null ? 43 : $amount.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null". Times print as raw numbers and the amount through Double's
        // text form, so 12.5 prints as "12.5".
        return "OrderExitRequest(parkCode=" + this.getParkCode() + ", parkName=" + this.getParkName() + ", orderNo=" + this.getOrderNo() + ", tradeNo=" + this.getTradeNo() + ", plateNum=" + this.getPlateNum() + ", enterTime=" + this.getEnterTime() + ", exitTime=" + this.getExitTime() + ", plateColor=" + this.getPlateColor() + ", amount=" + this.getAmount() + ")";
    }
}
