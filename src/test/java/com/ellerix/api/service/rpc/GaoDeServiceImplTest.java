/*
 * Checks GaoDeService.getAddress against the map platform's reverse-geocode path. A well-formed
 * position yields a filled address and one recorded call carrying that position and the configured
 * key. A malformed position, or a place the platform does not know, yields an error response
 * instead of an address.
 */
package com.ellerix.api.service.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.ellerix.api.ApiTest;
import com.ellerix.api.GaoDeService;
import com.ellerix.api.response.GaoDeAddressResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class GaoDeServiceImplTest extends ApiTest {

    @Autowired
    private GaoDeService gaoDeService;

    @Test
    void addressComesFromThePosition() {
        GaoDeAddressResponse address = gaoDeService.getAddress("116.48,39.99").getData();
        assertThat(address.getFormattedAddress()).isEqualTo("北京市朝阳区");
        assertThat(address.getCountry()).isEqualTo("中国");
        assertThat(address.getProvince()).isEqualTo("北京市");
        // For this position the response leaves city unset while province and district are filled,
        // so callers cannot count on city being present.
        assertThat(address.getCity()).isNull();
        assertThat(address.getDistrict()).isEqualTo("朝阳区");
        // platforms keeps every outbound call by path; the newest regeo call must carry the
        // location exactly as passed in, plus the configured key.
        assertThat(platforms.calls("/gaode/v3/geocode/regeo")).last()
                .satisfies(c -> assertThat(c.params()).containsEntry("location", "116.48,39.99").containsEntry("key", "stub-gaode-key"));
    }

    @Test
    void mapErrorStatusAndUnknownPlaceAreErrors() {
        // A semicolon in place of the comma between the two coordinates gives code 402, not an
        // address; a well-formed position the platform cannot place gives the message 地理位置未知
        // instead.
        assertThat(gaoDeService.getAddress("116.48;39.99").getCode()).isEqualTo("402");
        assertThat(gaoDeService.getAddress("10.00,10.00").getMsg()).isEqualTo("地理位置未知");
    }
}
