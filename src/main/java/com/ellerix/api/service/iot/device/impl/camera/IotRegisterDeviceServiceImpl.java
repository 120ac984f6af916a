/*
 * Registers a camera with the cloud and records which park it belongs to. The report value is
 * parsed into IotReportDeviceRegisterRequest, and its properties are copied into a
 * RegisterDeviceRequest with the timestamp in seconds. AliIoTDeviceService.registerDevice is then
 * called with the park code the device itself reported. A ResponseBodyException becomes an error
 * reply; otherwise the cloud's code, message and message id are copied into the reply. On code 200
 * with parseable data, the park code is stored in Redis under the device name, which is the key
 * the other camera handlers read before their cloud calls.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.camera.IotDownDeviceRegisterRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportDeviceRegisterRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.exception.ResponseBodyException;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.request.p2c.RegisterDeviceRequest;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.api.response.p2c.RegisterDeviceResponse;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 注册
 */
@Slf4j
@Service("iotRegisterDeviceServiceImpl")
public class IotRegisterDeviceServiceImpl implements IotReportExecuteService {
	
	@Autowired
	private AliIoTDeviceService aliIOTService;
	@Autowired
	private RedisUtils redisUtils;
	
	@Override
	public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
		String deviceNo = iotReportBaseRequest.getDeviceName();
		String cmd = iotReportBaseRequest.getIdentifier();
		
		IotReportDeviceRegisterRequest iotDeviceRegisterRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(), IotReportDeviceRegisterRequest.class);
		
		// The logged gap is server milliseconds minus the device timestamp. A missing or
		// non-numeric timestamp throws NumberFormatException here, before registration.
		String timestamp = iotDeviceRegisterRequest.getTimestamp();
		long utime = System.currentTimeMillis();
		log.info("<设备注册{}>设备时间{},上报时间{},时间间隔{}ms", deviceNo, timestamp, utime, utime - Long.valueOf(timestamp));
		
		P2cBaseRequest<RegisterDeviceRequest> p2cBaseRequest = new P2cBaseRequest<>();
		p2cBaseRequest.setMessageId(iotDeviceRegisterRequest.getMessageId());
		p2cBaseRequest.setCmd(cmd);
		
		RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
		BeanUtils.copyProperties(iotDeviceRegisterRequest, registerDeviceRequest);
		// This overwrites the copied timestamp with seconds, e.g. 1234567 becomes 1234. The
		// command is set on both the body and the envelope.
		registerDeviceRequest.setTimestamp(Long.valueOf(iotDeviceRegisterRequest.getTimestamp()) / 1000);
		registerDeviceRequest.setCmd(cmd);
		p2cBaseRequest.setBizContent(registerDeviceRequest);
		
		P2cBaseResponse registerDeviceResponseData;
		try {
			// The park code comes from the device's own report, because this handler writes the
			// Redis entry only after this call returns 200.
			registerDeviceResponseData = aliIOTService.registerDevice(p2cBaseRequest,iotDeviceRegisterRequest.getParkCode(),deviceNo);
		} catch (ResponseBodyException e) {
			IotDownBaseRequest<IotDownDeviceRegisterRequest> iotDownBaseRequest = new IotDownBaseRequest<>();
			// The error code is parsed as an integer for the reply. The message id comes from the
			// device request, because there is no cloud response.
			iotDownBaseRequest.setCode(Integer.valueOf(e.getErrCode()));
			iotDownBaseRequest.setMsg(e.getMessage());
			iotDownBaseRequest.setMessageId(iotDeviceRegisterRequest.getMessageId());
			return iotDownBaseRequest;
		}
		
		IotDownBaseRequest<IotDownDeviceRegisterRequest> iotDownBaseRequest = new IotDownBaseRequest<>();
		iotDownBaseRequest.setCode(registerDeviceResponseData.getCode());
		iotDownBaseRequest.setMsg(registerDeviceResponseData.getMsg());
		iotDownBaseRequest.setMessageId(registerDeviceResponseData.getMessageId());
		
		// On any other code, or when the data does not parse, nothing is written to Redis, so
		// later reports from this device read whatever entry was already there.
		if(registerDeviceResponseData.getCode()==200) {
			RegisterDeviceResponse registerDeviceResponse = DataChangeTools.convert2bean(registerDeviceResponseData.getData(),RegisterDeviceResponse.class);
			log.info("<iot相机注册返回>[{}]",registerDeviceResponse);
			if(Objects.nonNull(registerDeviceResponse)){
				IotDownDeviceRegisterRequest iotDownDeviceRegisterRequest = new IotDownDeviceRegisterRequest();
				iotDownDeviceRegisterRequest.setCloudTime(System.currentTimeMillis()+"");
				// The cloud's park code takes precedence, with the device's as the fallback.
				// Whichever is chosen is both sent to the device and stored under the device name.
				if(registerDeviceResponse.getParkCode()!=null) {
					iotDownDeviceRegisterRequest.setParkCode(registerDeviceResponse.getParkCode());
					redisUtils.set(deviceNo, iotDownDeviceRegisterRequest.getParkCode());
				}else {
					iotDownDeviceRegisterRequest.setParkCode(iotDeviceRegisterRequest.getParkCode());
					redisUtils.set(deviceNo, iotDeviceRegisterRequest.getParkCode());
				}
				//入口类型，未返回时默认为0
				if(registerDeviceResponse.getEnexType()!=null) {
					iotDownDeviceRegisterRequest.setEnexType(registerDeviceResponse.getEnexType());
				}else {
					iotDownDeviceRegisterRequest.setEnexType(0);
				}
				iotDownBaseRequest.setData(iotDownDeviceRegisterRequest);
			}
		}
		
		return iotDownBaseRequest;
	}
	
}
