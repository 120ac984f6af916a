/*
 * Builds a 32-character lowercase hex MD5 digest from the appid, the current milliseconds and a
 * random UUID, so repeated calls give different tokens.
 */
package com.ellerix.api.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.springframework.util.DigestUtils;

public class TokenUtils {

    /**
     * 生成访问凭证：appid、时间及随机数的摘要
     */
    public static String genToken(String appid) {
        String seed = appid + ":" + System.currentTimeMillis() + ":" + UUID.randomUUID();
        return DigestUtils.md5DigestAsHex(seed.getBytes(StandardCharsets.UTF_8));
    }
}
