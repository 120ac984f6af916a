/*
 * Generic Lombok @Data reply with two factories: success sets code 200 and the data, and fail sets
 * code 500 and the msg.
 */
package com.ellerix.api.domain.response.iot;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 物联网平台及设备的应答：code 200成功
 */
@Data
public class IotServerResponse<T> implements Serializable {

    public static final Integer SUCCESS = 200;
    public static final Integer FAIL = 500;

    private Integer code;
    private String msg;
    private T data;

    /**
     * Leaves msg null; data may also be null.
     */
    public static <T> IotServerResponse<T> success(T data) {
        IotServerResponse<T> response = new IotServerResponse<>();
        response.setCode(SUCCESS);
        response.setData(data);
        return response;
    }

    /**
     * Leaves data null; because T is free, a failure fits any expected reply type.
     */
    public static <T> IotServerResponse<T> fail(String msg) {
        IotServerResponse<T> response = new IotServerResponse<>();
        response.setCode(FAIL);
        response.setMsg(msg);
        return response;
    }
}
