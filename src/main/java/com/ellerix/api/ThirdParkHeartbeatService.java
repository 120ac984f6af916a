/*
 * Declares one heartbeat call for a device number, whose result maps String keys to per-key
 * ObjectResponse String results.
 */
package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

import java.util.Map;

/**
 * @description: 第三方停车场车场心跳接口
 */
public interface ThirdParkHeartbeatService {
	ObjectResponse<Map<String,ObjectResponse<String>>> heartbeat(String deviceNumber);

}
