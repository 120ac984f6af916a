/*
 * Base for controllers that serve outside platforms. verifySign checks the required fields, looks
 * up the caller by pid through ThirdInfoDao, and checks the MD5 sign with that caller's secret
 * key.
 */
package com.ellerix.api.controller;

import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.exception.ResponseBodyException;
import com.ellerix.commonbase.validator.Validator;

import javax.annotation.Resource;

/**
 * 第三方接口基类：按 third_info 的密钥验签，不通过时结束请求。
 */
public abstract class ThirdBaseController {

    @Resource
    private ThirdInfoDao thirdInfoDao;

    /**
     * Returns a success result only when all checks pass. Each failure is thrown as
     * ResponseBodyException: 400 for missing fields, and 401 for an unknown pid or a bad sign.
     */
    protected ObjectResponse verifySign(ApiBaseRequest<?> request) {
        //必传验证
        if (!Validator.validate(request)) {
            throw new ResponseBodyException(CodeConstantsEnum.ERROR_400.getCode(), CodeConstantsEnum.ERROR_400.getMsg());
        }
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setPid(request.getPid());
        thirdInfo = thirdInfoDao.selectById(thirdInfo);
        //签名验证
        if (thirdInfo == null || !SignTools.verifyMD5Sign(request, thirdInfo.getSecretKey())) {
            throw new ResponseBodyException(CodeConstantsEnum.ERROR_401.getCode(), CodeConstantsEnum.ERROR_401.getMsg());
        }
        return ResultTools.success();
    }
}
