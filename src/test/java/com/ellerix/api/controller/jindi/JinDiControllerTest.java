/*
 * Tests the /jindi endpoints against lot P1553135088: car status for a list of plates, the order
 * of one plate, and paged entry records from the last day. Each test builds a request map, posts
 * it with postJson and checks fields of the reply. The expected values hold only while 京A12345 and
 * 浙A12345 are in that lot, 京B12345 is not, and the lot has at least three entry records in the
 * window.
 */
package com.ellerix.api.controller.jindi;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;
import com.ellerix.commonbase.DateTools;

import org.junit.jupiter.api.Test;

class JinDiControllerTest extends ApiTest {

    @Test
    void checkStatusTellsWhichCarsAreInThePark() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("lot_id", "P1553135088");
        request.put("car_nums", Arrays.asList("京A12345", "京B12345"));

        // The statuses come back in the order of car_nums. Index 0 is 京A12345, in the park with
        // status 1 and its order number. Index 1 is 京B12345, not in the park, with status 0.
        JSONArray statuses = postJson("/jindi/check_status", request).getJSONArray("data");

        assertThat(statuses.getJSONObject(0).getInteger("status")).isEqualTo(1);
        assertThat(statuses.getJSONObject(0).getString("orderNum")).isEqualTo("P15531350881001");
        assertThat(statuses.getJSONObject(1).getInteger("status")).isEqualTo(0);
    }

    @Test
    void checkOrderGivesTheOrderOfACarInTheParkOr404() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("lot_id", "P1553135088");
        request.put("car_num", "浙A12345");

        JSONObject order = postJson("/jindi/check_order", request).getJSONObject("data");

        assertThat(order.getString("order_num")).isEqualTo("P15531350881002");
        assertThat(order.getLong("park_time")).isGreaterThan(0L);
        assertThat(order.getString("unpay_price")).isNotEmpty();
        // The same map is reused with only car_num changed, so lot_id stays the same. A plate with
        // no order there gives a top-level code of "404" and no data.
        request.put("car_num", "京X00000");
        assertThat(postJson("/jindi/check_order", request).getString("code")).isEqualTo("404");
    }

    /** Page 2 of two records starts at the third record of the day. */
    @Test
    void enterRecordsComeAsAPage() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("lot_id", "P1553135088");
        request.put("page", 1);
        request.put("limit", 3);
        // The window runs from one day (86400 s) before now to 60 s after, turned into
        // milliseconds for DateTools.getFormat. The extra minute keeps records stamped in the
        // current second inside the window.
        request.put("start_time", DateTools.getFormat((DateTools.unixTimestamp() - 86400) * 1000));
        request.put("end_time", DateTools.getFormat((DateTools.unixTimestamp() + 60) * 1000));
        JSONArray firstThree = postJson("/jindi/get_enter_records", request).getJSONObject("data").getJSONArray("records");
        request.put("page", 2);
        request.put("limit", 2);

        JSONObject page = postJson("/jindi/get_enter_records", request).getJSONObject("data");

        assertThat(page.getInteger("total_count")).isGreaterThanOrEqualTo(3);
        // total_page is total_count divided by 2, rounded up. For example, 5 records give (5 + 1)
        // / 2 = 3 pages.
        assertThat(page.getInteger("total_page")).isEqualTo((page.getInteger("total_count") + 1) / 2);
        // Page 2 with a limit of 2 skips (2 - 1) * 2 = 2 records. This only matches firstThree if
        // both calls sort the records the same way.
        assertThat(page.getJSONArray("records").getJSONObject(0)).isEqualTo(firstThree.getJSONObject(2));
        assertThat(page.getJSONArray("records").getJSONObject(0).getString("plate_num")).isNotEmpty();
    }
}
