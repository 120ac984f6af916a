package com.ellerix.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.SignTools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The running application (one context for all tests) with helpers to call it as its users do.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected CentreStore store;

    /** POSTs the body as JSON and gives the answer parsed. */
    protected JSONObject postJson(String path, Object body) throws Exception {
        return JSON.parseObject(postForText(path, JSON.toJSONString(body)));
    }

    protected String postForText(String path, String json) throws Exception {
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** An open-API request {pid, timestamp, bizContent, sign} signed with the key. */
    protected Map<String, Object> signed(String pid, String key, Object bizContent) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("pid", pid);
        request.put("timestamp", System.currentTimeMillis() / 1000);
        request.put("bizContent", bizContent);
        request.put("sign", SignTools.getMySign(request, key));
        return request;
    }

    /** The calls that reached a centre service's method, in order. */
    protected List<CentreStore.Call> calls(String service, String method) {
        return store.getCalls().stream().filter(c -> c.getService().equals(service) && c.getMethod().equals(method))
                .collect(Collectors.toList());
    }

    /** Waits, at most fifteen seconds, until work done on another thread has had its effect. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertThat(done.getAsBoolean()).isTrue();
    }

    /** The last call that reached a centre service's method. */
    protected Object lastArg(String service, String method) {
        List<CentreStore.Call> calls = calls(service, method);
        return calls.get(calls.size() - 1).getArgs().get(0);
    }
}
