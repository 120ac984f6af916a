/*
 * Receives city parking reports under /city, each wrapped in an ApiBaseRequest, and forwards them
 * to IZfbParkingService. Every endpoint first runs verifySign, then converts bizContent into a
 * typed request and copies it into the matching Ali request with Spring's BeanUtils. It then calls
 * the parking service and passes each result through ResponseUtils.notError before wrapping the
 * final data in a success response. verifySign looks up the caller's secret key in ThirdInfoDao by
 * pid, so each caller needs a ThirdInfo record.
 */
package com.ellerix.api.controller.city;

import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.request.city.OrderEnterRequest;
import com.ellerix.api.domain.request.city.OrderExitRequest;
import com.ellerix.api.domain.request.city.ParkCreateRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.commonbase.validator.Validator;
import com.ellerix.paycenter.api.IZfbParkingService;
import com.ellerix.paycenter.api.request.AliParkingAutoPayRequest;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingExitRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "city", produces = "application/json;charset=UTF-8")  //响应报文编码格式，防止乱码
public class CityReportController {

    /**
     * 停车场服务接口
     */
    @Resource
    private IZfbParkingService parkingService;

    /**
     * 第三方信息
     */
    @Resource
    private ThirdInfoDao thirdInfoDao;

    @PostMapping("/park/create")
    public ObjectResponse<?> parkCreate(@RequestBody ApiBaseRequest<?> request) {
        //签名认证
        ObjectResponse<?> verifyResp = verifySign(request);
        ResponseUtils.notError(verifyResp);
        //转发至支付宝网关
        ParkCreateRequest createRequest = DataChangeTools.convert2bean(request.getBizContent(), ParkCreateRequest.class);
        AliParkingRequest parkingRequest = new AliParkingRequest();
        // copyProperties copies only properties whose names match and whose types are assignable,
        // so a property named differently on either side is left unset in the Ali request.
        BeanUtils.copyProperties(createRequest, parkingRequest);
        ObjectResponse<?> response = parkingService.pushPark(parkingRequest);
        ResponseUtils.notError(response);
        return ResponseUtils.returnSuccessResponse(response.getData());
    }

    @PostMapping("/order/enter")
    public ObjectResponse<?> recordEnter(@RequestBody ApiBaseRequest<?> request) {
        //签名认证
        ObjectResponse<?> verifyResp = verifySign(request);
        ResponseUtils.notError(verifyResp);

        //转发至支付宝网关
        OrderEnterRequest enterRequest = DataChangeTools.convert2bean(request.getBizContent(), OrderEnterRequest.class);
        AliParkingEnterRequest parkingEnterRequest = new AliParkingEnterRequest();
        BeanUtils.copyProperties(enterRequest, parkingEnterRequest);
        ObjectResponse<?> response = parkingService.enter(parkingEnterRequest);
        ResponseUtils.notError(response);
        return ResponseUtils.returnSuccessResponse(response.getData());
    }

    @PostMapping("/order/exit")
    public ObjectResponse<?> recordExit(@RequestBody ApiBaseRequest<?> request) {
        //签名认证
        ObjectResponse<?> verifyResp = verifySign(request);
        ResponseUtils.notError(verifyResp);

        //转发至支付宝网关
        OrderExitRequest exitRequest = DataChangeTools.convert2bean(request.getBizContent(), OrderExitRequest.class);

        //自动支付对象
        AliParkingAutoPayRequest payRequest = new AliParkingAutoPayRequest();
        // The exit report is copied into two separate requests; autoPay is called before exit, and
        // each result goes through notError in turn. Because response is reassigned, the data
        // returned to the caller comes from exit, not from autoPay.
        BeanUtils.copyProperties(exitRequest, payRequest);
        ObjectResponse<?> response = parkingService.autoPay(payRequest);
        ResponseUtils.notError(response);

        //出场对象
        AliParkingExitRequest parkingExitRequest = new AliParkingExitRequest();
        BeanUtils.copyProperties(exitRequest, parkingExitRequest);
        response = parkingService.exit(parkingExitRequest);
        ResponseUtils.notError(response);

        return ResponseUtils.returnSuccessResponse(response.getData());
    }

    /**
     * Reports failure as a response object rather than by throwing. It returns 400 when Validator
     * rejects the request. It returns 401 when no ThirdInfo exists for the pid or when the MD5
     * signature does not match under that caller's secret key. Otherwise it returns success.
     */
    protected ObjectResponse verifySign(ApiBaseRequest<?> request) {
        //必传验证
        if(!Validator.validate(request)){
            return ResultTools.fail(CodeConstantsEnum.ERROR_400);
        }
        //第三方信息
        String pid = request.getPid();
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setPid(pid);
        // The DAO is queried with a ThirdInfo that carries only the pid; a null result means the
        // caller is unknown.
        thirdInfo = thirdInfoDao.selectById(thirdInfo);
        if(thirdInfo == null){
            return ResultTools.fail(CodeConstantsEnum.ERROR_401);
        }
        String secretKey = thirdInfo.getSecretKey();

        //签名验证
        boolean verifyResult = SignTools.verifyMD5Sign(request, secretKey);
        if(!verifyResult){
            return ResultTools.fail(CodeConstantsEnum.ERROR_401);
        }
        return ResultTools.success();
    }

}
