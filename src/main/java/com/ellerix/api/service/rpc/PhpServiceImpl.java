/*
 * Converts loosely typed bizContent into a TestFeeRequest and validates it. Valid requests go to
 * the fee test service; invalid ones get an error response with code "400".
 */
package com.ellerix.api.service.rpc;

import com.ellerix.api.service.rpc.service.PhpService;
import com.ellerix.cloudcenter.api.TestFeeService;
import com.ellerix.cloudcenter.api.request.TestFeeRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PhpServiceImpl implements PhpService {

    @Autowired
    private TestFeeService testFeeService;

    @Override
    public ObjectResponse testFee(Object bizContent) {

        // Conversion happens before validation, so constraints are checked on the converted bean,
        // not on the raw input.
        TestFeeRequest testFeeRequest = DataChangeTools.convert2bean(bizContent, TestFeeRequest.class);
        if (Validator.validate(testFeeRequest)) {
            return testFeeService.testFee(testFeeRequest);
        }
        return ResponseUtils.returnErrorResponse("400");
    }
}
