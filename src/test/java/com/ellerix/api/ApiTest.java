package com.ellerix.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.SignTools;
import com.ellerix.stub.platform.PlatformStubServer;
import com.ellerix.stub.platform.StubCall;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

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

    @Autowired
    protected PlatformStubServer platforms;

    /** POSTs the body as JSON and gives the answer parsed. */
    protected JSONObject postJson(String path, Object body) throws Exception {
        return JSON.parseObject(postForText(path, JSON.toJSONString(body)));
    }

    protected String postForText(String path, String json) throws Exception {
        return text(post(path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** GETs the path with the parameters (name, value, name, value, ...) and gives the answer as text. */
    protected String getText(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get(path);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return text(request);
    }

    /** Performs the request and gives the answer as text. */
    protected String text(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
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

    /** The arguments of the last call that reached a centre service's method. */
    protected List<Object> lastArgs(String service, String method) {
        return last(calls(service, method)).getArgs();
    }

    /** The first argument of the last call that reached a centre service's method. */
    protected Object lastArg(String service, String method) {
        return lastArgs(service, method).get(0);
    }

    /** The park's free spaces as the centre holds them now. */
    protected int freeSpace(long parkId) {
        return CentreStore.first(store.getFreeSpaces(), f -> f.getParkId() == parkId).get().getFreeSpace();
    }

    /** The last call that reached the platform stand-ins under the path prefix. */
    protected StubCall lastCall(String prefix) {
        return last(platforms.calls(prefix));
    }

    protected static <T> T last(List<T> items) {
        return items.get(items.size() - 1);
    }

    /**
     * Waits, at most 25 seconds, until work done on another thread has had its effect: until the probe gives
     * something other than null or false, which it gives back.
     */
    protected static <T> T await(Supplier<T> probe) {
        T found = probe.get();
        for (int i = 0; i < 250 && (found == null || Boolean.FALSE.equals(found)); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            found = probe.get();
        }
        if (found == null || Boolean.FALSE.equals(found)) {
            throw new AssertionError("nothing arrived in 25 s");
        }
        return found;
    }
}
