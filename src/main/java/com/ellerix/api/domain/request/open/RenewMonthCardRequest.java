/*
 * Carries a month-card renewal: park, product and card ids, owner details, plot count, optional
 * pre-bound plot number, and start and end times as strings.
 */
package com.ellerix.api.domain.request.open;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RenewMonthCardRequest {
    /**
     * 车场
     */
    @NonNull
    String parkCode;
    /**
     * 产品 id
     */
    @NonNull
    long   productId;

    /**
     * 月卡 id
     */
    @NonNull
    long   cardId;

    // 车主名称
    @NonNull
    String cardOwner;

    // 车牌
    @NonNull
    String plateNum;

    // 车主手机号
    @NonNull
    String phone;

    // 续费车位个数
    @NonNull
    int    plotCount;

    /**
     * 预绑定车位号
     */
    String plotNum;

    /**
     * 开始时间
     */
    @NonNull
    String startTime;

    /**
     * 结束时间
     */
    @NonNull
    String endTime;
}
