/*
 * Lombok getter/setter bean with a single parkCode field, marked with the project's @NotNull
 * annotation.
 */
package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 月卡产品查询
 */
@Getter
@Setter
@ToString
public class MonthCardProductsRequest {
    @NotNull
    private String parkCode;
}
