/*
 * Exposes a POST test endpoint that passes the raw request body to
 * ThirdParkHeartbeatServiceImpl.heartbeat and returns that service's response unchanged, with no
 * parsing or checks of its own.
 */
package com.ellerix.api.controller;

import com.ellerix.api.service.rpc.ThirdParkHeartbeatServiceImpl;
import com.ellerix.commonbase.domain.response.ObjectResponse;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试rpc
 *
 */
@RestController
@RequestMapping("/test/local")
public class TestLocalController {

    @Resource
    private ThirdParkHeartbeatServiceImpl thirdParkHeartbeatService;


    /**
     * 调用三方车场心跳服务
     */
    @PostMapping("third_park_heartbeat")
    public ObjectResponse<?> thirdParkHeartbeat(final @RequestBody String param) {
        return thirdParkHeartbeatService.heartbeat(param);
    }



}
