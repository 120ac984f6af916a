/*
 * Reverse-geocodes a location string by calling a map web API whose URL and key come from
 * GDMapConfig, then copies the formatted address and the address components into a
 * GaoDeAddressResponse. The JSON reply is parsed with org.json. A status of "0" becomes an
 * ERROR_402 failure, and any exception during the HTTP call or parsing becomes a generic ERROR
 * result.
 */
package com.ellerix.api.service.rpc;

import cn.hutool.http.HttpUtil;

import com.google.common.collect.Maps;
import com.ellerix.api.GaoDeService;
import com.ellerix.api.common.config.GDMapConfig;
import com.ellerix.api.response.GaoDeAddressResponse;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("gaoDeService")
public class GaoDeServiceImpl implements GaoDeService {

    private static final Logger log = LoggerFactory.getLogger(GaoDeServiceImpl.class);

    @Autowired
    private GDMapConfig gdMapConfig;

    /**
     * location is sent unchanged as the location query parameter next to the configured key, so
     * its format must be whatever the configured endpoint accepts.
     */
    @Override
    public ObjectResponse<GaoDeAddressResponse> getAddress(String location) {
        try {
            Map<String, Object> params = Maps.newHashMap();
            params.put("key", gdMapConfig.getKey());
            params.put("location", location);
            log.info("<高德地图请求>:{}", location);
            String response = HttpUtil.get(gdMapConfig.getUrl(), params);
            log.info("<高德地图响应>:{}", response);
            JSONObject jsonObject = new JSONObject(response);
            // The cast requires status to be a JSON string; a numeric or missing status throws and
            // ends in the catch block.
            String status = (String) jsonObject.get("status");
            if (status.equals("0")) {
                return ResultTools.fail(CodeConstantsEnum.ERROR_402);
            }
            // regeocode and addressComponent must both be present as JSON objects; a missing key
            // makes get throw JSONException, which the catch turns into a failure.
            JSONObject regeocode = (JSONObject) jsonObject.get("regeocode");
            GaoDeAddressResponse gaoDeAddressResponse = new GaoDeAddressResponse();
            String formatted_address = (String) regeocode.get("formatted_address");
            gaoDeAddressResponse.setFormattedAddress(formatted_address);
            JSONObject addressObject = (JSONObject) regeocode.get("addressComponent");
            // Each component is copied only when it is present, not JSON null and a String, so a
            // non-string value such as an array leaves that field unset instead of failing the
            // cast.
            if (!addressObject.isNull("country") && addressObject.get("country").getClass().getName().equals(String.class.getName())) {
                String country = (String) addressObject.get("country");
                gaoDeAddressResponse.setCountry(country);
            }
            if (!addressObject.isNull("province") && addressObject.get("province").getClass().getName().equals(String.class.getName())) {
                String province = (String) addressObject.get("province");
                gaoDeAddressResponse.setProvince(province);
            }
            if (!addressObject.isNull("city") && addressObject.get("city").getClass().getName().equals(String.class.getName())) {
                String city = (String) addressObject.get("city");
                gaoDeAddressResponse.setCity(city);
            }
            if (!addressObject.isNull("district") && addressObject.get("district").getClass().getName().equals(String.class.getName())) {
                String district = (String) addressObject.get("district");
                gaoDeAddressResponse.setDistrict(district);
            }
            if (!addressObject.isNull("street") && addressObject.get("street").getClass().getName().equals(String.class.getName())) {
                String street = (String) addressObject.get("street");
                gaoDeAddressResponse.setStreet(street);
            }
            return ResultTools.success(gaoDeAddressResponse);
        } catch (Exception e) {
            e.printStackTrace();
            log.info("<地图 : 高德服务报错>:{}",e.getStackTrace());
            return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), "地理位置未知");
        }
    }
}
