/*
 * Generic page of records read from snake_case JSON; total_count and total_page describe the whole
 * result set, while records holds only this page.
 */
package com.ellerix.api.domain.response.jindi;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.List;

import lombok.Data;

/**
 * 金地：分页记录
 */
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class PageResponse<T> {

    private Integer totalCount;
    private Integer totalPage;
    private List<T> records;
}
