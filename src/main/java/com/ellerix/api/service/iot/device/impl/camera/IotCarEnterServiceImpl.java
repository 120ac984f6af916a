/*
 * Turns a camera's vehicle-entry report into a cloud entry request and turns the cloud's answer
 * into the message sent back to the device. The report value is parsed into
 * IotReportCarEnterRequest and the park code is looked up in Redis by device name. Matching
 * properties are copied into a CarEnterRequest, and then the time and record type are set
 * explicitly. After AliIoTDeviceService.enter returns, its code, message and message id are copied
 * into the reply. Entry data is attached only when the code is 200.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.camera.IotDownCarEnterRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportCarEnterRequest;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.cloudcenter.api.request.CarEnterRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 进场
 */
@Slf4j
@Service("iotCarEnterServiceImpl")
public class IotCarEnterServiceImpl implements IotReportExecuteService {
	
	@Autowired
	private AliIoTDeviceService aliIOTService;
	@Autowired
	private RedisUtils redisUtils;
	@Autowired
	private AliyunTcbProperty aliyunTcbProperty;
	
	@Override
	public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
		
		String deviceNo = iotReportBaseRequest.getDeviceName();
		String cmd = iotReportBaseRequest.getIdentifier();
		
		IotReportCarEnterRequest iotReportCarEnterRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(),IotReportCarEnterRequest.class);
		
		// This reads the park code that the registration handler stored under this device name.
		String parkCode = (String)redisUtils.get(deviceNo);
		
		P2cBaseRequest<CarEnterRequest> p2cBaseRequest = new P2cBaseRequest<CarEnterRequest>();
		p2cBaseRequest.setMessageId(iotReportCarEnterRequest.getMessageId());
		p2cBaseRequest.setCmd(cmd);
		
		CarEnterRequest carEnterRequest = new CarEnterRequest();
		// The copy runs first so that the two explicit sets below overwrite any same-named
		// properties it brought across.
		BeanUtils.copyProperties(iotReportCarEnterRequest, carEnterRequest);

		// The reported entry time is divided by 1000 for the cloud request, and long division
		// truncates, e.g. 1234567 becomes 1234.
		carEnterRequest.setEnterTime(Long.valueOf(iotReportCarEnterRequest.getEnterTime()) / 1000);

		// The cloud request's property field carries the device's record type.
		carEnterRequest.setProperty(iotReportCarEnterRequest.getRecordType());
		
		p2cBaseRequest.setBizContent(carEnterRequest);
		
		P2cBaseResponse<CarEnexResponse> enterResponseData = aliIOTService.enter(p2cBaseRequest,parkCode,deviceNo);
		
		IotDownBaseRequest<IotDownCarEnterRequest> iotDownBaseRequest = new IotDownBaseRequest<>();
		iotDownBaseRequest.setCode(enterResponseData.getCode());
		iotDownBaseRequest.setMsg(enterResponseData.getMsg());
		iotDownBaseRequest.setMessageId(enterResponseData.getMessageId());
		
		// On any other code the reply carries only the code, message and message id copied above,
		// with no data.
		if(enterResponseData.getCode()==200) {
			IotDownCarEnterRequest iotDownCarEnterRequest = new IotDownCarEnterRequest();
			
			// The response data is parsed into CarEnexResponse and then copied with null source
			// values skipped and per-property copy errors ignored. Fields missing from the cloud
			// answer therefore keep the reply object's defaults.
			CarEnexResponse carEnexResponse = DataChangeTools.convert2bean(enterResponseData.getData(),CarEnexResponse.class);
			BeanUtil.copyProperties(carEnexResponse, iotDownCarEnterRequest,CopyOptions.create()
	                .setIgnoreNullValue(true)
	                .setIgnoreError(true));
			
			iotDownBaseRequest.setData(iotDownCarEnterRequest);
		}
		
		return iotDownBaseRequest;
	}
	
}
