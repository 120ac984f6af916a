package com.ellerix.api.service.rpc.service;

import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * PHP平台服务
 */
public interface PhpService {

    /**
     * 试算停车费，参数为 TestFeeRequest 的内容
     */
    ObjectResponse testFee(Object bizContent);
}
