/*
 * Holds the fields for creating an Hz car park as a mutable bean: address, location, organisation,
 * counts and status strings, each with a plain setter and getter, and a toString that prints them
 * all. Nothing is validated or converted here, so a null, empty or negative value passes straight
 * through to whoever reads the object. Only the default constructor exists, so every field begins
 * as null.
 */
package com.ellerix.api.domain.request.open;

public class CreateHzRequest {
    private String address;
    private String city;
    /**
     * The three counts are boxed Integers, so an unset count stays null rather than 0; unboxing
     * one into int without a null check throws NullPointerException.
     */
    private Integer entranceNum;
    private Integer exitNum;
    /**
     * Coordinates are kept as Strings, so no numeric parsing or range check happens here, and a
     * value such as 30.5 is stored exactly as the text the caller gave.
     */
    private String latitude;
    private String longitude;
    private String orgName;
    private String parkCode;
    private String parkName;
    private Integer parkingNum;
    private String phone;
    private String proinceName;
    private String region;
    private String state;
    private String status;

    public void setAddress(String address) {
        this.address = address;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setEntranceNum(Integer entranceNum) {
        this.entranceNum = entranceNum;
    }
    public void setExitNum(Integer exitNum) {
        this.exitNum = exitNum;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }
    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
    public void setParkingNum(Integer parkingNum) {
        this.parkingNum = parkingNum;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * The bean property name follows the accessor as spelled, proinceName, so renaming the method
     * also renames the property that reads and writes this field.
     */
    public void setProinceName(String proinceName) {
        this.proinceName = proinceName;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getAddress() {
        return address;
    }
    public String getCity() {
        return city;
    }
    public Integer getEntranceNum() {
        return entranceNum;
    }
    public Integer getExitNum() {
        return exitNum;
    }
    public String getLatitude() {
        return latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public String getOrgName() {
        return orgName;
    }
    public String getParkCode() {
        return parkCode;
    }
    public String getParkName() {
        return parkName;
    }
    public Integer getParkingNum() {
        return parkingNum;
    }
    public String getPhone() {
        return phone;
    }
    public String getProinceName() {
        return proinceName;
    }
    public String getRegion() {
        return region;
    }
    public String getState() {
        return state;
    }
    public String getStatus() {
        return status;
    }
    /**
     * Prints fields in declaration order; an unset count shows as entranceNum=null, not 0.
     */
    public String toString() {
        return "CreateHzRequest(address=" + this.getAddress() + ", city=" + this.getCity() + ", entranceNum=" + this.getEntranceNum() + ", exitNum=" + this.getExitNum() + ", latitude=" + this.getLatitude() + ", longitude=" + this.getLongitude() + ", orgName=" + this.getOrgName() + ", parkCode=" + this.getParkCode() + ", parkName=" + this.getParkName() + ", parkingNum=" + this.getParkingNum() + ", phone=" + this.getPhone() + ", proinceName=" + this.getProinceName() + ", region=" + this.getRegion() + ", state=" + this.getState() + ", status=" + this.getStatus() + ")";
    }
}
