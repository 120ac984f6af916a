/*
 * Tests the WeChat menu endpoints for the account APP: create, read and delete the default menu,
 * create a conditional menu from JSON and delete it by id, and refuse an appid with no account
 * configured. Besides the replies, it checks through platforms.calls which WeChat API paths were
 * reached.
 */
package com.ellerix.api.controller.wxmp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.api.ApiTest;

import org.junit.jupiter.api.Test;

class WxMenuControllerTest extends ApiTest {

    private static final String APP = "wxstub0000000002";

    @Test
    void menuIsCreatedReadAndDeleted() throws Exception {
        getText("/wx/menu/" + APP + "/create");
        JSONObject menu = JSON.parseObject(getText("/wx/menu/" + APP + "/get")).getJSONObject("menu");
        // The default menu has three buttons. The first links to query.html, and the second holds
        // sub-buttons, the first named 月卡续租.
        assertThat(menu.getJSONArray("buttons")).hasSize(3);
        assertThat(menu.getJSONArray("buttons").getJSONObject(0).getString("url")).isEqualTo("http://127.0.0.1:8080/query.html");
        assertThat(menu.getJSONArray("buttons").getJSONObject(1).getJSONArray("subButtons").getJSONObject(0).getString("name"))
                .isEqualTo("月卡续租");

        getText("/wx/menu/" + APP + "/delete");
        // Once the menu is deleted, get returns empty text.
        assertThat(getText("/wx/menu/" + APP + "/get")).isEmpty();
        assertThat(platforms.calls("/wx/cgi-bin/menu/delete")).isNotEmpty();
    }

    @Test
    void conditionalMenuIsCreatedFromJsonAndDeletedById() throws Exception {
        String json = "{\"button\":[{\"type\":\"view\",\"name\":\"会员\",\"url\":\"http://127.0.0.1:8080/vip.html\"}],"
                + "\"matchrule\":{\"tag_id\":\"2\"}}";
        // createByJson answers with the new conditional menu's id as plain text, and get then
        // lists it under conditionalMenu.
        String menuId = postForText("/wx/menu/" + APP + "/createByJson", json);
        assertThat(menuId).isNotEmpty();
        JSONObject got = JSON.parseObject(getText("/wx/menu/" + APP + "/get"));
        assertThat(got.getJSONArray("conditionalMenu").getJSONObject(0).getString("menuId")).isEqualTo(menuId);

        getText("/wx/menu/" + APP + "/delete/" + menuId);
        assertThat(getText("/wx/menu/" + APP + "/get")).doesNotContain(menuId);
        // The last delconditional call sent to WeChat names the same menu id.
        assertThat(platforms.calls("/wx/cgi-bin/menu/delconditional")).last()
                .satisfies(c -> assertThat(c.json().getString("menuid")).isEqualTo(menuId));
    }

    /** Also after a call for a configured appid on the same thread: the menu must not go to that account. */
    @Test
    void unknownAppidIsRefused() throws Exception {
        // This delete for APP is the earlier call on the same thread for a configured appid. The
        // create count is taken after it, so only a create for wx-unknown could change it.
        getText("/wx/menu/" + APP + "/delete");
        int created = platforms.calls("/wx/cgi-bin/menu/create").size();
        // The missing configuration surfaces as an exception out of mvc.perform and is matched on
        // its root cause message.
        assertThatThrownBy(() -> mvc.perform(get("/wx/menu/wx-unknown/create"))).hasRootCauseMessage("无法找到对应【wx-unknown】的公众号配置信息，请核实！");
        assertThatThrownBy(() -> mvc.perform(get("/wx/menu/wx-unknown/get"))).hasRootCauseMessage("无法找到对应【wx-unknown】的公众号配置信息，请核实！");
        assertThat(platforms.calls("/wx/cgi-bin/menu/create")).hasSize(created);
    }
}
