/*
 * Holds one outer message: a version and message type with preset values, plus a data string,
 * merchant code, timestamp, signature and park id. Every field is set and read through plain
 * accessors. Nothing here builds or checks the signature or formats the timestamp, so callers must
 * fill each field themselves.
 */
package com.ellerix.api.domain.request.lanzhou;

public class LanZhouCommonRequest {

    /**
     * Preset, so a new instance carries this version and the message type below until a setter
     * replaces them; all other fields start as null.
     */
    private String version = "1.0";
    private String messageType = "1001";
    private String data;
    private String merchantCode;
    private String timestamp;
    private String sign;

    private String parkId;
    public void setVersion(String version) {
        this.version = version;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getVersion() {
        return version;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getData() {
        return data;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getParkId() {
        return parkId;
    }

    @Override
    public String toString() {
        // Fields are joined in declaration order through the getters, and a null field prints as
        // the word null.
        return "LanZhouCommonRequest(version=" + this.getVersion() + ", messageType=" + this.getMessageType() + ", data=" + this.getData() + ", merchantCode=" + this.getMerchantCode() + ", timestamp=" + this.getTimestamp() + ", sign=" + this.getSign() + ", parkId=" + this.getParkId() + ")";
    }
}
