package com.ellerix.api.domain.request.iot.down;

import lombok.Data;

import java.io.Serializable;

/**
 * @Description: 云端回复设备上报的报文
 * @Param: code 是 结果码，200成功
 * @Param: msg 否 结果说明
 * @Param: messageId 是 对应上报的消息ID
 * @Param: data 否 回复内容
 */
@Data
public class IotDownBaseRequest<T> implements Serializable {
    private Integer code;
    private String msg;
    private String messageId;
    private T data;
}
