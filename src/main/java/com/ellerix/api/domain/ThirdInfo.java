/*
 * One outside platform; ThirdBaseController loads it by pid and checks request signs with
 * secretKey.
 */
package com.ellerix.api.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * 第三方平台信息（third_info）：pid、签名密钥、推送地址、参数（JSON）、推送处理类前缀及认证方式（0为通用推送）
 */
@Data
public class ThirdInfo implements Serializable {

    private Long id;
    private String pid;
    private String name;
    private String secretKey;
    private String pushUrl;
    private String params;
    private String interfacePrefix;
    private Integer authMethod;
}
