/*
 * Two independent helpers. One renders a JSON object as text with its top-level keys in TreeMap
 * order. The other encrypts UTF-8 text with AES in ECB mode and returns Base64.
 */
package com.ellerix.api.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * 按键的字典序排列后的JSON文本
     */
    public static String dictionariesSorting(JSONObject json) {
        return JSON.toJSONString(new TreeMap<>(json));
    }

    /**
     * AES/ECB/PKCS5Padding加密，密文base64
     */
    public static String encryptEcbMode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 key must be 16, 24 or 32 bytes, or init throws. With PKCS5 padding, 10 bytes
        // of text become 16 bytes of ciphertext, which is 24 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
