/*
 * Lombok @Data bean that wraps a lot's lanes as a list of FmLane entries.
 */
package com.ellerix.api.domain.request.fenmiao;

import java.util.List;

import lombok.Data;

/**
 * 分秒云车道信息上报
 */
@Data
public class FmLaneRequest {

    private String timestamp;
    private String parking_id;
    private List<FmLane> data;
}
