/*
 * Registers a device with the cloud IoT service once the calling third party's signed request has
 * been checked. deviceTriple first runs verifySign, which validates the request fields, loads the
 * caller's secret key by pid and verifies an MD5 signature over the request. Only when that passes
 * does it choose a product key from deviceType and call createDevice with that key and the device
 * MAC. The created device's data is returned on success; every other outcome ends in one generic
 * parameter error.
 */
package com.ellerix.api.controller.iot;

import com.ellerix.api.controller.iot.vo.IotDeviceRequest;
import com.ellerix.api.dao.ThirdInfoDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.domain.response.iot.IotServerResponse;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.AliyunDeviceService;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.constants.CodeConstantsEnum;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.validator.Validator;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 物联网设备上报第三方相关接口
 */
@RestController
@RequestMapping("/iot")
public class IotDeviceReportController {

    @Autowired
    private ThirdInfoDao thirdInfoDao;
    @Autowired
    private AliyunDeviceService aliyunDeviceService;
    @Autowired
    private AliyunTcbProperty aliyunTcbProperty;

    /**
     * 设备三元组
     * @param iotDeviceRequest
     * @return
     */
    @RequestMapping(value = "/deviceTriple", method = RequestMethod.POST)
    public ObjectResponse<Map> deviceTriple(@RequestBody IotDeviceRequest iotDeviceRequest){
        // The signature check runs before any device is created, and its failure response (400 or
        // 401) is returned unchanged.
        ObjectResponse response = verifySign(iotDeviceRequest);
        if(!ResultTools.isSuccess(response)){
            return response;
        }
        //机器人
        if(iotDeviceRequest.getDeviceType()==null || iotDeviceRequest.getDeviceType()==1){
            IotServerResponse iotServerResponse = aliyunDeviceService.createDevice(aliyunTcbProperty.getRobotProductKey(), iotDeviceRequest.getDeviceMac());
            // If creation does not return SUCCESS, control falls through; the type 2 and 3 checks
            // cannot match null or 1, so the result is the generic error at the end.
            if(iotServerResponse.getCode().equals(IotServerResponse.SUCCESS)){
                return ResultTools.success(iotServerResponse.getData());
            }
        }
        // Type 2 uses the LCD product key.
        if(iotDeviceRequest.getDeviceType()!=null && iotDeviceRequest.getDeviceType()==2){
            IotServerResponse iotServerResponse = aliyunDeviceService.createDevice(aliyunTcbProperty.getLcdProductKey(), iotDeviceRequest.getDeviceMac());
            if(iotServerResponse.getCode().equals(IotServerResponse.SUCCESS)){
                return ResultTools.success(iotServerResponse.getData());
            }
        }
        // Type 3 uses the general product key from the same properties.
        if(iotDeviceRequest.getDeviceType()!=null && iotDeviceRequest.getDeviceType()==3){
            IotServerResponse iotServerResponse = aliyunDeviceService.createDevice(aliyunTcbProperty.getProductKey(), iotDeviceRequest.getDeviceMac());
            if(iotServerResponse.getCode().equals(IotServerResponse.SUCCESS)){
                return ResultTools.success(iotServerResponse.getData());
            }
        }
        // Reached for any unrecognised type value and for a failed createDevice call; the
        // service's own code and data are not passed back.
        return ResultTools.fail(CodeConstantsEnum.ERROR.getCode(), "参数异常");
    }

    /**
     * Returns success only when Validator.validate accepts the request, a ThirdInfo record exists
     * for its pid, and the MD5 signature verifies with that record's secret key; invalid fields
     * give 400, and an unknown pid or a bad signature gives 401.
     */
    protected ObjectResponse verifySign  (IotDeviceRequest iotDeviceRequest) {
        ObjectResponse response = null;
        boolean isSuccess = Validator.validate(iotDeviceRequest);
        if(isSuccess){
            String pid = iotDeviceRequest.getPid();
            ThirdInfo thirdInfo = new ThirdInfo();
            thirdInfo.setPid(pid);
            // The lookup is keyed by a ThirdInfo holding only the pid.
            thirdInfo = thirdInfoDao.selectById(thirdInfo);
            if(thirdInfo == null){
                return ResultTools.fail(CodeConstantsEnum.ERROR_401);
            }
            String secretKey = thirdInfo.getSecretKey();
            boolean verifyResult = SignTools.verifyMD5Sign(iotDeviceRequest, secretKey);
            if(verifyResult==false){
                response = ResultTools.fail(CodeConstantsEnum.ERROR_401);
                return response;
            }
            response = ResultTools.success();
        }else{
            response = ResultTools.fail(CodeConstantsEnum.ERROR_400);
        }
        return response;
    }


}
