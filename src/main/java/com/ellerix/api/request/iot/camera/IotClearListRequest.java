/*
 * Command asking a camera to clear one kind of stored data, tagged with a message id.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

@Data
public class IotClearListRequest implements Serializable {

    private String messageId;

    //     清空项 1：黑名单、2：白名单、3：月卡、9：配置
    private Integer dataType;
}
