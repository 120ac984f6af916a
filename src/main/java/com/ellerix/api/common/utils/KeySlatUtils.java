/*
 * Wraps a key between two random strings of SLAT_LENGTH characters, so a 16-character key comes
 * back as 24 characters; null stays null.
 */
package com.ellerix.api.common.utils;

import cn.hutool.core.util.RandomUtil;

public class KeySlatUtils {

    /**
     * 盐的长度
     */
    public static final int SLAT_LENGTH = 4;

    /**
     * 密钥加盐：前后各加SLAT_LENGTH位随机字母数字，设备去掉首尾各SLAT_LENGTH位即得原密钥
     */
    public static String putSlat(String key) {
        if (key == null) {
            return null;
        }
        return RandomUtil.randomString(SLAT_LENGTH) + key + RandomUtil.randomString(SLAT_LENGTH);
    }
}
