/*
 * Generic envelope of an open-API call; ThirdBaseController.verifySign validates its @NotNull
 * fields and checks sign against the caller's secret key.
 */
package com.ellerix.api.domain;

import com.ellerix.commonbase.annotation.NotNull;

import java.io.Serializable;

import lombok.Data;

/**
 * 开放接口的请求报文：调用方pid、时间戳（秒）、签名、服务名及业务内容
 */
@Data
public class ApiBaseRequest<T> implements Serializable {

    @NotNull
    private String pid;

    @NotNull
    private Long timestamp;

    @NotNull
    private String sign;

    private String serviceName;

    @NotNull
    private T bizContent;
}
