/*
 * Sends a signed form POST and returns the response body as text; each instance holds one appkey
 * and appsecret pair.
 */
package com.ellerix.api.common.utils;

import cn.hutool.http.HttpRequest;

import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.SignTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 金财接口请求：表单参数加appkey、timestamp，sign为参数排序后拼接appsecret的MD5
 */
public class GoldenUtils {

    private final String appkey;
    private final String appsecret;

    public GoldenUtils(String appkey, String appsecret) {
        this.appkey = appkey;
        this.appsecret = appsecret;
    }

    public String requestPost(String url, Map<String, String> params) {
        Map<String, Object> form = new HashMap<>(params);
        form.put("appkey", appkey);
        form.put("timestamp", String.valueOf(DateTools.unixTimestamp()));
        // The sign is computed after appkey and timestamp are added, so both are signed, and
        // before sign itself is put in. Keys with these names in params are overwritten.
        form.put("sign", SignTools.getMySign(form, appsecret));
        return HttpRequest.post(url).form(form).execute().body();
    }
}
