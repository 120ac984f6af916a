/*
 * Address parts from reverse geocoding, from the full formatted line down to country, province,
 * city, district and street.
 */
package com.ellerix.api.response;

import lombok.Data;

import java.io.Serializable;

/**
 * 高德逆地理编码得到的地址
 */
@Data
public class GaoDeAddressResponse implements Serializable {

    private String formattedAddress;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
}
