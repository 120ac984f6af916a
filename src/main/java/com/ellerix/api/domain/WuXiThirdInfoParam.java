/*
 * Holds login, token-timing and key settings for a third-party service, plus a map from car-park
 * code to platform number that getPlatformNo looks up.
 */
package com.ellerix.api.domain;

import lombok.Data;

import java.util.Map;

/**
 * 无锡第三方参数
 */
@Data
public class WuXiThirdInfoParam {
    /** 第三方用户名 */
    protected String username;
    /** 第三方密码 */
    protected String password;
    /** token过期时间(毫秒) */
    protected Long tokenExpireMillis;
    /** token提前过期偏移量(毫秒),避免在快要过期时请求而信息因网络传输或其他原因滞后导致过期 */
    protected Long tokenExpireOffset;
    /** 密钥，AppID */
    protected String secretKey;
    /** 密钥偏移量，AppSecret */
    protected String secretOffset;
    /** 停车场编号到平台编号的映射 */
    protected Map<String,String> parkCodes;

    /**
     * Returns null both when parkCodes is unset and when the code has no entry, so a caller cannot
     * tell the two cases apart.
     */
    public String getPlatformNo(String parkCode) {
        if (parkCodes == null) {
            return null;
        }
        return parkCodes.get(parkCode);
    }
}
