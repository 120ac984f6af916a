/*
 * Generic Lombok @Data envelope; T is the type of the business payload placed in data.
 */
package com.ellerix.api.domain.request.invoice.baiwang;

import lombok.Data;

/**
 * 百旺开放平台业务请求：令牌、服务键及业务数据
 */
@Data
public class BaiWangRequest<T> {

    private String access_token;
    private String serviceKey;
    private T data;
}
