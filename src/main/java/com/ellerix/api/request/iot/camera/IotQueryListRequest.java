/*
 * Carries a list query made of a data type code and a plate number, with Lombok accessors and
 * toString.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@ToString
@Setter
@Getter
public class IotQueryListRequest implements Serializable {

    private String messageId;

    //     更新项 1：黑名单、2：白名单、3：月卡、9：配置
    private Integer dataType;

    private String plateNum;
}
