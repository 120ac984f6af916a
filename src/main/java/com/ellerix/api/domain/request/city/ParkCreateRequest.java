/*
 * Carries the seven values for creating a park as a mutable bean: code, name, address, type,
 * latitude, longitude and phone. The class performs no validation, and every field may stay null.
 * Unlike the request beans that implement Serializable, this class does not. equals, hashCode and
 * toString all walk the fields in declaration order, so two requests are equal exactly when each
 * field matches by value or both are null.
 */
package com.ellerix.api.domain.request.city;

/**
 * 车场创建请求
 */
public class ParkCreateRequest {

    private String parkCode;
    private String parkName;
    private String parkAddress;
    /**
     * Held as a nullable Integer with no range check, so any value, or none, can be set.
     */
    private Integer parkType;
    /**
     * Latitude and longitude are kept as text, so equals compares them as strings, and "30.5" is
     * not equal to "30.50" even though the numbers are the same.
     */
    private String latitude;
    private String longitude;
    private String parkPhone;

    public String getParkCode() {
        return parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public Integer getParkType() {
        return parkType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getParkPhone() {
        return parkPhone;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public void setParkType(Integer parkType) {
        this.parkType = parkType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setParkPhone(String parkPhone) {
        this.parkPhone = parkPhone;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ParkCreateRequest)) return false;
        final ParkCreateRequest other = (ParkCreateRequest) o;
        // Calling the other object's canEqual lets a subclass that overrides it reject equality
        // with a plain instance, keeping equals symmetric in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$parkCode = this.getParkCode();
        final Object other$parkCode = other.getParkCode();
        if (this$parkCode == null ? other$parkCode != null : !this$parkCode.equals(other$parkCode)) return false;
        final Object this$parkName = this.getParkName();
        final Object other$parkName = other.getParkName();
        if (this$parkName == null ? other$parkName != null : !this$parkName.equals(other$parkName)) return false;
        final Object this$parkAddress = this.getParkAddress();
        final Object other$parkAddress = other.getParkAddress();
        if (this$parkAddress == null ? other$parkAddress != null : !this$parkAddress.equals(other$parkAddress))
            return false;
        final Object this$parkType = this.getParkType();
        final Object other$parkType = other.getParkType();
        // parkType uses Integer.equals, so a boxed 1 equals another boxed 1 even when the two are
        // different objects.
        if (this$parkType == null ? other$parkType != null : !this$parkType.equals(other$parkType)) return false;
        final Object this$latitude = this.getLatitude();
        final Object other$latitude = other.getLatitude();
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude)) return false;
        final Object this$longitude = this.getLongitude();
        final Object other$longitude = other.getLongitude();
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude)) return false;
        final Object this$parkPhone = this.getParkPhone();
        final Object other$parkPhone = other.getParkPhone();
        if (this$parkPhone == null ? other$parkPhone != null : !this$parkPhone.equals(other$parkPhone)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        // Is protected so that subclasses can narrow which objects may be equal to them, and it
        // must be overridden together with equals.
        return other instanceof ParkCreateRequest;
    }

    @Override
    public int hashCode() {
        // Each field multiplies the running value by 59 and adds its hash, or 43 for null. An
        // all-null request gives 102, 6061 and 357642 after the first three fields, and the value
        // overflows at the sixth field and wraps silently. Equal objects still always get the same
        // hash.
        final int PRIME = 59;
        int result = 1;
        final Object $parkCode = this.getParkCode();
        result = result * PRIME + ($parkCode == null ? 43 : $parkCode.hashCode());
        final Object $parkName = this.getParkName();
        result = result * PRIME + ($parkName == null ? 43 : $parkName.hashCode());
        final Object $parkAddress = this.getParkAddress();
        result = result * PRIME + ($parkAddress == null ? 43 : $parkAddress.hashCode());
        final Object $parkType = this.getParkType();
        result = result * PRIME + ($parkType == null ? 43 : $parkType.hashCode());
        final Object $latitude = this.getLatitude();
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final Object $longitude = this.getLongitude();
        result = result * PRIME + ($longitude == null ? 43 : $longitude.hashCode());
        final Object $parkPhone = this.getParkPhone();
        result = result * PRIME + ($parkPhone == null ? 43 : $parkPhone.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, and any field left unset prints as the text
        // null.
        return "ParkCreateRequest(parkCode=" + this.getParkCode() + ", parkName=" + this.getParkName() + ", parkAddress=" + this.getParkAddress() + ", parkType=" + this.getParkType() + ", latitude=" + this.getLatitude() + ", longitude=" + this.getLongitude() + ", parkPhone=" + this.getParkPhone() + ")";
    }
}
