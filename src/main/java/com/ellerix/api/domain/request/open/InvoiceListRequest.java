/*
 * Lombok bean with only getters, setters and toString, so it has no equals or hashCode; plateNum
 * carries the project's @NotNull marker.
 */
package com.ellerix.api.domain.request.open;

import com.ellerix.commonbase.annotation.NotNull;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 可开票记录查询
 */
@Getter
@Setter
@ToString
public class InvoiceListRequest {
    @NotNull
    private String plateNum;
    // 开票状态
    private Integer[] ticketStatuses;
    private Integer pageNo;
    private Integer pageSize;
    private Long ticketStartTime;
    private Long ticketEndTime;
}
