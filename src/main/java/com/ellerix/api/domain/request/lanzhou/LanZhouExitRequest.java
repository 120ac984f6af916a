/*
 * Carries one exit record that pairs entry and exit ids, times and photos with a trade time,
 * accounts string, cash amount and collector name. Every field is a nullable wrapper or string set
 * through plain accessors. No checks run between fields, so an exit time earlier than the entry
 * time, or a null cash value, is stored as given. toString prints every field for logs except the
 * two photos.
 */
package com.ellerix.api.domain.request.lanzhou;

public class LanZhouExitRequest {
    private String plateNo;
    private String plateParseInfo;
    private String vehicleType;
    private String entryId;
    private String exitId;
    /**
     * Entry, exit and trade times are boxed Longs; their unit and epoch are not fixed here, and
     * unset values stay null.
     */
    private Long entryTime;
    private Long exitTime;
    private String entryPhoto;
    private String exitPhoto;
    private Long tradeTime;
    private String accounts;
    /**
     * A Double, so the amount is binary floating point: in Java 0.1 + 0.2 gives
     * 0.30000000000000004, and the value prints as Double.toString renders it.
     */
    private Double cash;
    private String tollCollectorName;

    /**
     * Wrapper fields print as null when unset, while both photo labels always show empty quotes,
     * so a present photo and a missing one cannot be told apart in the output.
     */
    @Override
    public String toString() {
        // the photo contents are left out of the text
        return "LanZhouExitRequest{" +
                "plateNo='" + plateNo + '\'' +
                ", plateParseInfo='" + plateParseInfo + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", entryId='" + entryId + '\'' +
                ", exitId='" + exitId + '\'' +
                ", entryTime=" + entryTime +
                ", exitTime=" + exitTime +
                ", entryPhoto='" + '\'' +
                ", exitPhoto='" + '\'' +
                ", tradeTime=" + tradeTime +
                ", accounts='" + accounts + '\'' +
                ", cash=" + cash +
                ", tollCollectorName='" + tollCollectorName + '\'' +
                '}';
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

    public void setExitId(String exitId) {
        this.exitId = exitId;
    }

    public void setEntryTime(Long entryTime) {
        this.entryTime = entryTime;
    }

    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    public void setEntryPhoto(String entryPhoto) {
        this.entryPhoto = entryPhoto;
    }

    public void setExitPhoto(String exitPhoto) {
        this.exitPhoto = exitPhoto;
    }

    public void setTradeTime(Long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public void setCash(Double cash) {
        this.cash = cash;
    }

    public void setTollCollectorName(String tollCollectorName) {
        this.tollCollectorName = tollCollectorName;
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

    public String getExitId() {
        return exitId;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public Long getExitTime() {
        return exitTime;
    }

    public String getEntryPhoto() {
        return entryPhoto;
    }

    public String getExitPhoto() {
        return exitPhoto;
    }

    public Long getTradeTime() {
        return tradeTime;
    }

    public String getAccounts() {
        return accounts;
    }

    public Double getCash() {
        return cash;
    }

    public String getTollCollectorName() {
        return tollCollectorName;
    }
}
