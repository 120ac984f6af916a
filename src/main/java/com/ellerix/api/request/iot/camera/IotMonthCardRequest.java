/*
 * Carries a month-card sync message: an operation type code plus a list of detail entries. The
 * entries use the MonthCardRequest.Details type, and Lombok generates the accessors and toString.
 */
package com.ellerix.api.request.iot.camera;

import com.ellerix.datacenter.domain.request.p2c.MonthCardRequest;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@ToString
@Setter
@Getter
public class IotMonthCardRequest implements Serializable {

    private String messageId;

    //     月卡卡操作类型:0:更新，1:新增，2：修改，3：部分修改，4，全部清空
    private Integer cardOperType;

    private List<MonthCardRequest.Details> details;
}
