/*
 * Handles a fee-trial request. It converts the request's business content to a TestFeeRequest and
 * validates it. It then passes it to the fee service and returns that service's response
 * unchanged.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.TestFeeService;
import com.ellerix.cloudcenter.api.request.TestFeeRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChargeFeeServiceImpl extends AbstractService implements RequestService {
    @Autowired
    private TestFeeService testFeeService;
    /**
     * 扩展业务实现类必需继承方法, 若有框架外的校验及处理逻辑可在此方法实现，如数据库交互等
     * @param apiBaseRequest
     * @return
     */
    @Override
    public ObjectResponse request(ApiBaseRequest apiBaseRequest) {
        TestFeeRequest testFeeRequest = DataChangeTools.convert2bean(apiBaseRequest.getBizContent(), TestFeeRequest.class);
        // The fee service is only called once validation passes. Otherwise no calculation runs and
        // an error response with code "400" is returned instead.
        if (Validator.validate(testFeeRequest)){
            ObjectResponse<Map<String, Object>> objectResponse = testFeeService.testFee(testFeeRequest);
            return objectResponse;
        }
        return ResponseUtils.returnErrorResponse("400");
    }
}
