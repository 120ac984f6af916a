/*
 * Lombok @Data bean; the snake_case names, such as total_count, become the generated property
 * names.
 */
package com.ellerix.api.domain.request.fenmiao;

import lombok.Data;

/**
 * 分秒云车位数量上报：total_count为空车位数
 */
@Data
public class FmFreeRequest {

    private String parking_id;
    private String timestamp;
    private Integer total_count;
}
