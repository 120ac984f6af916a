/*
 * Handles an acknowledgement reported by a camera device. It parses the report value into the ack
 * payload and looks up the device's park code in Redis under the device name. It then wraps the
 * message id, command identifier and result into a P2cBaseRequest and passes it to
 * AliIoTDeviceService.ack. The reply to the device is built here and does not depend on anything
 * the ack call returns.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportAckRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.AckRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 消息ack
 */
@Service("iotAckServiceImpl")
public class IotAckServiceImpl implements IotReportExecuteService {
	
	@Autowired
	private AliIoTDeviceService aliIOTService;
	@Autowired
	private RedisUtils redisUtils;
	
	@Override
	public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
		
		String deviceNo = iotReportBaseRequest.getDeviceName();
		String cmd = iotReportBaseRequest.getIdentifier();
		
		IotReportAckRequest iotReportAckRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(),IotReportAckRequest.class);
		
		// The key is the device name, which the registration handler writes after a successful
		// registration.
		String parkCode = (String)redisUtils.get(deviceNo);
		
		P2cBaseRequest<AckRequest> p2cBaseRequest = new P2cBaseRequest<AckRequest>();
		p2cBaseRequest.setMessageId(iotReportAckRequest.getMessageId());
		p2cBaseRequest.setCmd(cmd);
		
		AckRequest ackRequest = new AckRequest();
		ackRequest.setResult(iotReportAckRequest.getResult());
		p2cBaseRequest.setBizContent(ackRequest);
		
		aliIOTService.ack(p2cBaseRequest,parkCode,deviceNo);
		
		// The code 200 and the message are fixed and no message id is set, so every ack that gets
		// this far receives the same reply.
		IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
		iotDownBaseRequest.setCode(200);
		iotDownBaseRequest.setMsg("成功");
	
		return iotDownBaseRequest;
	}
	
}
