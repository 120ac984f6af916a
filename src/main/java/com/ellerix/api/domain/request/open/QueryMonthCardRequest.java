package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 查询业主信息
 *
 */
@Getter
@Setter
@ToString
public class QueryMonthCardRequest {
    /**
     * 车场
     */
    @NotNull
    private String parkCode;


    // 车牌号码
    @NotNull
    private String plateNum;

    // 手机号码
    private String phone;
}
