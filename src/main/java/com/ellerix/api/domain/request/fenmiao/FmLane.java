/*
 * Lombok @Data bean for one lane; lane_type is a nullable Integer.
 */
package com.ellerix.api.domain.request.fenmiao;

import lombok.Data;

/**
 * 分秒云车道：编号、名称、类型（1入口 2出口）
 */
@Data
public class FmLane {

    private String lane_id;
    private String lane_name;
    private Integer lane_type;
}
