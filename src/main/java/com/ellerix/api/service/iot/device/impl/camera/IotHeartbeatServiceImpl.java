/*
 * Relays a camera heartbeat to the cloud and answers with a cloud time. It logs the gap between
 * server time and device time, then looks up the park code in Redis by device name. It sends the
 * device time in seconds through AliIoTDeviceService.heartbeat and copies the cloud's code,
 * message and message id into the reply.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.down.camera.IotDownHeartbeatRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportHeartbeatRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.HeartbeatRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.HeartbeatResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;

import java.util.Date;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 心跳
 */
@Slf4j
@Service("iotHeartbeatServiceImpl")
public class IotHeartbeatServiceImpl implements IotReportExecuteService {
	
	@Autowired
	private AliIoTDeviceService aliIOTService;
	@Autowired
	private RedisUtils redisUtils;
	
	@Override
	public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
		
		String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();
        
        IotReportHeartbeatRequest iotReportHeartbeatRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(),IotReportHeartbeatRequest.class);

		// The device time is a string of milliseconds. The logged gap is server milliseconds minus
		// that value, e.g. a server time of 5000 and a device time of 4200 gives 800. If the
		// string is missing or not numeric, Long.valueOf throws NumberFormatException here, before
		// any cloud call.
		String timestamp = iotReportHeartbeatRequest.getDeviceTime();
		long utime = System.currentTimeMillis();
		log.info("<设备心跳{}>设备时间{},上报时间{},时间间隔{}ms", deviceNo, timestamp, utime, utime - Long.valueOf(timestamp));

		// This reads the park code that the registration handler stored under this device name.
		String parkCode = (String)redisUtils.get(deviceNo);
		
		P2cBaseRequest<HeartbeatRequest> p2cBaseRequest = new P2cBaseRequest<HeartbeatRequest>();
		p2cBaseRequest.setMessageId(iotReportHeartbeatRequest.getMessageId());
		p2cBaseRequest.setCmd(cmd);
		
		HeartbeatRequest heartbeatRequest = new HeartbeatRequest();
		// The same device time is divided by 1000 with truncation, e.g. 4200 becomes 4.
		heartbeatRequest.setDeviceTime(Long.valueOf(iotReportHeartbeatRequest.getDeviceTime()) / 1000);
		p2cBaseRequest.setBizContent(heartbeatRequest);
		
        P2cBaseResponse<HeartbeatResponse> heartbeatResponseData;
            heartbeatResponseData = aliIOTService.heartbeat(p2cBaseRequest,parkCode,deviceNo);

		IotDownBaseRequest<IotDownHeartbeatRequest> iotDownBaseRequest = new IotDownBaseRequest<>();
		iotDownBaseRequest.setCode(heartbeatResponseData.getCode());
		iotDownBaseRequest.setMsg(heartbeatResponseData.getMsg());
		iotDownBaseRequest.setMessageId(heartbeatResponseData.getMessageId());
		
		// Data is attached only on code 200, and only if the response data parses to an object.
		if(heartbeatResponseData.getCode()==200) {
			HeartbeatResponse heartbeatResponse = DataChangeTools.convert2bean(heartbeatResponseData.getData(),HeartbeatResponse.class);
			if(Objects.nonNull(heartbeatResponse)){
				IotDownHeartbeatRequest iotDownHeartbeatRequest = new IotDownHeartbeatRequest();
				// The cloud time sent back is this server's clock in milliseconds, taken as a
				// decimal string.
				iotDownHeartbeatRequest.setCloudTime(String.valueOf(new Date().getTime()));
				
				iotDownBaseRequest.setData(iotDownHeartbeatRequest);
			}
		}
	
		return iotDownBaseRequest;
	}
	
}
