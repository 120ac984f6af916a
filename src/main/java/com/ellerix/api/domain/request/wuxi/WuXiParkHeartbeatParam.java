/*
 * Lombok @Data bean with a single protected pid field.
 */
package com.ellerix.api.domain.request.wuxi;

import lombok.Data;

/**
 * 无锡心跳参数：第三方pid，其关联的车场均发送心跳
 */
@Data
public class WuXiParkHeartbeatParam {

	protected String pid;
}
