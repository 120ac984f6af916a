// Stand-in for the GaoDe (AMap) reverse-geocoding web service, /v3/geocode/regeo?key=&location=lng,lat:
// the address is looked up from the location in a small table of districts; a bad key or a malformed
// location answers status "0". Outside the table the formatted address is an empty array, as the
// service answers for places it has no address for.
package com.ellerix.stub.platform;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GaoDeHandler implements PlatformHandler {

    /** min lng, max lng, min lat, max lat; province, city ("" for a municipality), district, adcode */
    private static final Object[][] DISTRICTS = {
            {116.38, 116.45, 39.86, 39.97, "北京市", "", "东城区", "110101"},
            {116.45, 116.65, 39.80, 40.10, "北京市", "", "朝阳区", "110105"},
            {116.05, 116.38, 39.90, 40.16, "北京市", "", "海淀区", "110108"},
            {121.50, 121.98, 30.85, 31.40, "上海市", "", "浦东新区", "310115"},
            {120.02, 120.17, 30.13, 30.30, "浙江省", "杭州市", "西湖区", "330106"},
    };

    @Value("${api.gaode.key}")
    private String key;

    @Override
    public String prefix() {
        return "/gaode";
    }

    @Override
    public StubReply handle(StubCall call) {
        Map<String, String> params = call.params();
        if (!key.equals(params.get("key"))) {
            return status0("INVALID_USER_KEY", "10001");
        }
        String location = String.valueOf(params.get("location"));
        if (!location.matches("-?\\d{1,3}(\\.\\d{1,6})?,-?\\d{1,2}(\\.\\d{1,6})?")) {
            return status0("INVALID_PARAMS", "20000");
        }
        double lng = Double.parseDouble(location.split(",")[0]);
        double lat = Double.parseDouble(location.split(",")[1]);
        JSONObject component = new JSONObject();
        Object address = new JSONArray();
        for (Object[] d : DISTRICTS) {
            if (lng >= (double) d[0] && lng < (double) d[1] && lat >= (double) d[2] && lat < (double) d[3]) {
                component.fluentPut("country", "中国").fluentPut("province", d[4])
                        .fluentPut("city", "".equals(d[5]) ? new JSONArray() : d[5])
                        .fluentPut("district", d[6]).fluentPut("adcode", d[7]);
                address = "" + d[4] + d[5] + d[6];
            }
        }
        JSONObject regeocode = new JSONObject().fluentPut("formatted_address", address).fluentPut("addressComponent", component);
        return StubReply.json(new JSONObject().fluentPut("status", "1").fluentPut("info", "OK").fluentPut("infocode", "10000")
                .fluentPut("regeocode", regeocode));
    }

    private static StubReply status0(String info, String infocode) {
        return StubReply.json(new JSONObject().fluentPut("status", "0").fluentPut("info", info).fluentPut("infocode", infocode));
    }
}
