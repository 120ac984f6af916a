/*
 * Adds invoice filters to paging; callSuper makes equals and hashCode also compare pageNo and
 * pageSize.
 */
package com.ellerix.api.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 开票记录分页请求：开票时间范围（秒级时间戳，可空）及开票来源（可空）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InvoicePageRequest extends BasePageRequest {

    private Long startTime;
    private Long endTime;
    private Integer source;
}
