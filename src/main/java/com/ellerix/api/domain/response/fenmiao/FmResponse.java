/*
 * Serializable Lombok @Data bean; status starts at 1, so a new instance reports success.
 */
package com.ellerix.api.domain.response.fenmiao;

import java.io.Serializable;

import lombok.Data;

/**
 * 分秒云平台应答：status 1 成功，0 失败
 */
@Data
public class FmResponse implements Serializable {
    private Integer status = 1;
    private String message;
    private Object data;
}
