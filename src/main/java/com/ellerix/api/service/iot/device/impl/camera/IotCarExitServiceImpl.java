/*
 * Turns a camera's vehicle-exit report into a cloud exit request and turns the cloud's answer into
 * the message sent back to the device. The report value is parsed into IotReportCarExitRequest and
 * the park code is looked up in Redis by device name. Matching properties are copied into a
 * CarExitRequest, and then the exit time and record type are set explicitly. The code, message and
 * message id from AliIoTDeviceService.exit always reach the reply. Exit data is attached only when
 * the code is 200.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.camera.IotDownCarExitRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportCarExitRequest;
import com.ellerix.api.service.iot.AliyunTcbProperty;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.cloudcenter.api.request.CarExitRequest;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;

import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 出场
 */
@Service("iotCarExitServiceImpl")
public class IotCarExitServiceImpl implements IotReportExecuteService {
	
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
		
		IotReportCarExitRequest iotReportCarExitRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(),IotReportCarExitRequest.class);
		
		// This reads the park code that the registration handler stored under this device name.
		String parkCode = (String)redisUtils.get(deviceNo);
		
		P2cBaseRequest<CarExitRequest> p2cBaseRequest = new P2cBaseRequest<CarExitRequest>();
		p2cBaseRequest.setMessageId(iotReportCarExitRequest.getMessageId());
		p2cBaseRequest.setCmd(cmd);
		
		CarExitRequest carExitRequest = new CarExitRequest();
		// The copy comes before the explicit sets below, so the converted exit time and the
		// record-type property replace anything it copied.
		BeanUtils.copyProperties(iotReportCarExitRequest, carExitRequest);

		// The reported exit time is divided by 1000 with truncation, e.g. 1234567 becomes 1234.
		carExitRequest.setExitTime(Long.valueOf(iotReportCarExitRequest.getExitTime()) / 1000);

		carExitRequest.setProperty(iotReportCarExitRequest.getRecordType());
		
		p2cBaseRequest.setBizContent(carExitRequest);
		
		P2cBaseResponse<CarEnexResponse> exitResponseData = aliIOTService.exit(p2cBaseRequest,parkCode,deviceNo);
		
		IotDownBaseRequest<IotDownCarExitRequest> iotDownBaseRequest = new IotDownBaseRequest<>();
		iotDownBaseRequest.setCode(exitResponseData.getCode());
		iotDownBaseRequest.setMsg(exitResponseData.getMsg());
		iotDownBaseRequest.setMessageId(exitResponseData.getMessageId());

		// On any other code the reply holds only the code, message and message id.
		if(exitResponseData.getCode()==200) {
			IotDownCarExitRequest iotDownCarExitRequest = new IotDownCarExitRequest();
			
			// The response data is parsed into CarEnexResponse. If that gives no object, an empty
			// IotDownCarExitRequest is still attached, so every 200 reply carries a data object.
			CarEnexResponse carEnexResponse = DataChangeTools.convert2bean(exitResponseData.getData(),CarEnexResponse.class);
			
			if(Objects.nonNull(carEnexResponse)){
				// Null source values are skipped and per-property copy errors are ignored, so the
				// reply keeps its defaults for anything the cloud did not supply.
				BeanUtil.copyProperties(carEnexResponse, iotDownCarExitRequest,CopyOptions.create()
	                    .setIgnoreNullValue(true)
	                    .setIgnoreError(true));
			}

			iotDownBaseRequest.setData(iotDownCarExitRequest);
		}
		
		return iotDownBaseRequest;
	}
	
}
