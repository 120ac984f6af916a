/*
 * Holds one park's descriptive and capacity data as plain fields with getters and setters. Nothing
 * here computes or checks values, so any rule between fields is left to the code that fills the
 * object.
 */
package com.ellerix.api.service.rpc;

public class ParkInfoParam {

    /**
     * Code fields are kept as String, so leading zeros and letters survive as written.
     */
    private String parkingCode;         //车场代码
    private String parkingName;          //车场名称
    private String address;       //车场地址
    /**
     * regionCode and areaCode are separate codes, and nothing here checks their format or length.
     */
    private String regionCode;        //车场行政区划代码
    private String areaCode;            //车场行业码
    /**
     * int fields default to 0 when no setter is called, so 0 cannot be told apart from unset;
     * String fields default to null.
     */
    private int priceType;             //车场计费类型
    private String inroadFeesType;              //路内费用标志
    private String feeScale;             //价格标准
    /**
     * openTime and uploadTime are plain strings with no date type or pattern enforced, so whoever
     * fills them decides the format.
     */
    private String openTime;             //最近开放时间
    private int parkingPattern;            //车场泊车模式
    private int parkingLocate;             //车场所处地点
    private int parkingType;             //车场功能类型
    private String attachedType;             //车场所依附的建筑物类型
    private int buildType;             //车场建设结构
    /**
     * totalBerthNum and openBerthNum are independent, and nothing stops openBerthNum from
     * exceeding the total.
     */
    private int totalBerthNum;            //车场泊位总数
    private int openBerthNum;           //车场开放泊位总数
    /**
     * Coordinates in every map system are stored as strings, so precision is kept as written and
     * longitude and latitude get no range check.
     */
    private String x;       //WGS84坐标系统经度
    private String y;       //WGS84坐标系统纬度
    /**
     * Each map system's pair is kept separately, so one pair can be set while the others stay
     * null.
     */
    private String bmapX;        //百度地图
    private String bmapY;        //百度地图
    private String gmapX;        //谷歌地图坐标经度
    private String gmapY;        //谷歌地图坐标纬度
    /**
     * The four category counts are neither summed nor compared with totalBerthNum here.
     */
    private int tempTotalNum;           //临时泊位数量
    private int intrinsicTotalNum;          //内部泊位数量
    private int visitorTotalNum;            //访客泊位数量
    private int chargeTotalNum;             //预留电动车充电停车位数量
    private String accessID;            //业务编码
    private String uploadTime;              //上传时间



    /**
     * The accessors below pass values straight through, with no conversion or null check.
     */
    public String getParkingCode() {
        return parkingCode;
    }

    public void setParkingCode(String parkingCode) {
        this.parkingCode = parkingCode;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getInroadFeesType() {
        return inroadFeesType;
    }

    public void setInroadFeesType(String inroadFeesType) {
        this.inroadFeesType = inroadFeesType;
    }

    public String getFeeScale() {
        return feeScale;
    }

    public void setFeeScale(String feeScale) {
        this.feeScale = feeScale;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getParkingPattern() {
        return parkingPattern;
    }

    public void setParkingPattern(int parkingPattern) {
        this.parkingPattern = parkingPattern;
    }

    public int getParkingLocate() {
        return parkingLocate;
    }

    public void setParkingLocate(int parkingLocate) {
        this.parkingLocate = parkingLocate;
    }

    public int getParkingType() {
        return parkingType;
    }

    public void setParkingType(int parkingType) {
        this.parkingType = parkingType;
    }

    public String getAttachedType() {
        return attachedType;
    }

    public void setAttachedType(String attachedType) {
        this.attachedType = attachedType;
    }

    public int getBuildType() {
        return buildType;
    }

    public void setBuildType(int buildType) {
        this.buildType = buildType;
    }

    public int getTotalBerthNum() {
        return totalBerthNum;
    }

    public void setTotalBerthNum(int totalBerthNum) {
        this.totalBerthNum = totalBerthNum;
    }

    public int getOpenBerthNum() {
        return openBerthNum;
    }

    public void setOpenBerthNum(int openBerthNum) {
        this.openBerthNum = openBerthNum;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getBmapX() {
        return bmapX;
    }

    public void setBmapX(String bmapX) {
        this.bmapX = bmapX;
    }

    public String getBmapY() {
        return bmapY;
    }

    public void setBmapY(String bmapY) {
        this.bmapY = bmapY;
    }

    public String getGmapX() {
        return gmapX;
    }

    public void setGmapX(String gmapX) {
        this.gmapX = gmapX;
    }

    public String getGmapY() {
        return gmapY;
    }

    public void setGmapY(String gmapY) {
        this.gmapY = gmapY;
    }

    public int getTempTotalNum() {
        return tempTotalNum;
    }

    public void setTempTotalNum(int tempTotalNum) {
        this.tempTotalNum = tempTotalNum;
    }

    public int getIntrinsicTotalNum() {
        return intrinsicTotalNum;
    }

    public void setIntrinsicTotalNum(int intrinsicTotalNum) {
        this.intrinsicTotalNum = intrinsicTotalNum;
    }

    public int getVisitorTotalNum() {
        return visitorTotalNum;
    }

    public void setVisitorTotalNum(int visitorTotalNum) {
        this.visitorTotalNum = visitorTotalNum;
    }

    public int getChargeTotalNum() {
        return chargeTotalNum;
    }

    public void setChargeTotalNum(int chargeTotalNum) {
        this.chargeTotalNum = chargeTotalNum;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
