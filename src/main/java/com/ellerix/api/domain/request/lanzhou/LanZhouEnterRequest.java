/*
 * Carries one entry record: an entry time, plate number, plate parse info, vehicle type, entry id
 * and photo string. Plain accessors set and read each field, and a toString serves logging.
 */
package com.ellerix.api.domain.request.lanzhou;

public class LanZhouEnterRequest{
    /**
     * A boxed Long, so an unset time stays null rather than zero and prints as null.
     */
    private Long entryTime;
    private String plateNo;
    private String plateParseInfo;
    private String vehicleType;
    private String entryId;
    /**
     * Held as a plain string with no encoding or size rule applied here; its content is reachable
     * only through the getter.
     */
    private String entryPhoto;

    /**
     * The photo label is always printed with empty quotes, so a null, empty or filled photo all
     * look the same in the output, while the other fields print raw and show null when unset.
     */
    @Override
    public String toString() {
        // the photo content is left out of the text
        return "LanZhouEnterRequest{" +
                "entryTime=" + entryTime +
                ", plateNo='" + plateNo + '\'' +
                ", plateParseInfo='" + plateParseInfo + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", entryId='" + entryId + '\'' +
                ", entryPhoto='" + '\'' +
                '}';
    }

    public void setEntryTime(Long entryTime) {
        this.entryTime = entryTime;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlateParseInfo(String plateParseInfo) {
        this.plateParseInfo = plateParseInfo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setEntryPhoto(String entryPhoto) {
        this.entryPhoto = entryPhoto;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getPlateParseInfo() {
        return plateParseInfo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getEntryPhoto() {
        return entryPhoto;
    }
}
