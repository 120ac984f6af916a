/*
 * Serializable Lombok @Data bean for one list entry; start_time and end_time stay as unparsed
 * strings.
 */
package com.ellerix.api.domain.request.fenmiao;

import java.io.Serializable;

import lombok.Data;

/**
 * 分秒云白名单/黑名单条目，日期格式 yyyy-MM-dd
 */
@Data
public class FmWhiteRequest implements Serializable {
    private String plate_num;
    private String start_time;
    private String end_time;
}
