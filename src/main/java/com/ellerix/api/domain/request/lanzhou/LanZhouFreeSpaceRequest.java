/*
 * Carries a snapshot of parking space counts: a record time, plate id and area id, the total slot
 * count, and the occupied, lease-occupied, temporary-occupied and ordered counts. Plain accessors
 * set and read each field, and a toString reports them. Nothing ties the counts together, so
 * callers must keep them consistent.
 */
package com.ellerix.api.domain.request.lanzhou;

public class LanZhouFreeSpaceRequest {

    /**
     * Primitive long and int fields, so an instance that was never filled reports zero for the
     * time and every count instead of null; a real zero cannot be told apart from an unset value.
     */
    private long recordTime;
    private String plateId;
    /**
     * No setter checks range, so a negative count, or an occupied count above slotCount, is stored
     * and printed as given.
     */
    private int slotCount;
    private int occupiedSlotCount;
    private int leaseOccupiedSlotCoun;
    private int tempOccupiedSlotCount;
    private int orderedSlotCount;

    private String areaId;

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public void setOccupiedSlotCount(int occupiedSlotCount) {
        this.occupiedSlotCount = occupiedSlotCount;
    }

    public void setLeaseOccupiedSlotCoun(int leaseOccupiedSlotCoun) {
        this.leaseOccupiedSlotCoun = leaseOccupiedSlotCoun;
    }

    public void setTempOccupiedSlotCount(int tempOccupiedSlotCount) {
        this.tempOccupiedSlotCount = tempOccupiedSlotCount;
    }

    public void setOrderedSlotCount(int orderedSlotCount) {
        this.orderedSlotCount = orderedSlotCount;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getPlateId() {
        return plateId;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public int getOccupiedSlotCount() {
        return occupiedSlotCount;
    }

    public int getLeaseOccupiedSlotCoun() {
        return leaseOccupiedSlotCoun;
    }

    public int getTempOccupiedSlotCount() {
        return tempOccupiedSlotCount;
    }

    public int getOrderedSlotCount() {
        return orderedSlotCount;
    }

    public String getAreaId() {
        return areaId;
    }

    @Override
    public String toString() {
        // Prints through the getters in declaration order, with areaId last.
        return "LanZhouFreeSpaceRequest(recordTime=" + this.getRecordTime() + ", plateId=" + this.getPlateId() + ", slotCount=" + this.getSlotCount() + ", occupiedSlotCount=" + this.getOccupiedSlotCount() + ", leaseOccupiedSlotCoun=" + this.getLeaseOccupiedSlotCoun() + ", tempOccupiedSlotCount=" + this.getTempOccupiedSlotCount() + ", orderedSlotCount=" + this.getOrderedSlotCount() + ", areaId=" + this.getAreaId() + ")";
    }
}
