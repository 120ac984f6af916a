/*
 * Base class for pull-style services: it gives each subclass a logger named after its runtime
 * class and a shared check of request parameters.
 */
package com.ellerix.api.service.open;

import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.exception.ResponseBodyException;
import com.ellerix.commonbase.validator.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拉模式服务基类：日志与参数校验。
 */
public abstract class AbstractService {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 参数校验，不通过时以 400 结束请求。
     */
    protected void verifyParams(Object request) {
        // Throwing instead of returning a flag lets callers stop without checking a result; the
        // exception carries the code and message of ERROR_400.
        if (!Validator.validate(request)) {
            throw new ResponseBodyException(CodeConstantsEnum.ERROR_400.getCode(), CodeConstantsEnum.ERROR_400.getMsg());
        }
    }
}
