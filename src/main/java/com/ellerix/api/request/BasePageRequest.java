/*
 * Base paging fields shared by list requests; both are Integers and may be null.
 */
package com.ellerix.api.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 分页请求：页码（从1开始）及每页条数
 */
@Data
public class BasePageRequest implements Serializable {

    private Integer pageNo;
    private Integer pageSize;
}
