/*
 * Forwards a batch order-completion report from a camera to the cloud. The report value is parsed
 * directly into the P2cBaseRequest envelope, so its message id and body come from the device, and
 * only the command is replaced with the report identifier. Each order in the body has its enter
 * and exit times divided by 1000 before AliIoTDeviceService.completeOrder is called. The reply
 * carries only the cloud's code, message and message id.
 */
package com.ellerix.api.service.iot.device.impl.camera;

import com.google.common.collect.Lists;
import com.ellerix.api.common.redis.RedisUtils;
import com.ellerix.api.domain.request.iot.down.IotDownBaseRequest;
import com.ellerix.api.domain.request.iot.report.camera.IotReportBaseRequest;
import com.ellerix.api.service.iot.device.IotReportExecuteService;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.domain.request.p2c.CompleteOrderRequest;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 通知完成
 */
@Service("iotCompleteOrderServiceImpl")
public class IotCompleteOrderServiceImpl implements IotReportExecuteService {
	
	@Autowired
	private AliIoTDeviceService aliIOTService;
	@Autowired
	private RedisUtils redisUtils;
	
	@Override
	public IotDownBaseRequest execute(IotReportBaseRequest iotReportBaseRequest) {
		
		String deviceNo = iotReportBaseRequest.getDeviceName();
        String cmd = iotReportBaseRequest.getIdentifier();

		// The envelope is parsed as the raw P2cBaseRequest type, so its body has no element type
		// known at compile time.
		P2cBaseRequest p2cBaseRequest = DataChangeTools.convert2bean(iotReportBaseRequest.getValue(),P2cBaseRequest.class);
        
        String parkCode = (String)redisUtils.get(deviceNo);

		p2cBaseRequest.setCmd(cmd);

		// The body is serialized back to JSON and read as a list of CompleteOrderRequest to get
		// typed entries.
		List<CompleteOrderRequest> bizContent = DataChangeTools.gson2List(DataChangeTools.bean2gson(p2cBaseRequest.getBizContent()), CompleteOrderRequest.class);

		List<CompleteOrderRequest> orderRequests = Lists.newArrayList();

		// Each entry is copied into a new object with its times divided by 1000, e.g. an exit time
		// of 1234567 becomes 1234. An empty list sends an empty body.
		bizContent.forEach(iotReportCompleteOrderRequest -> {
			CompleteOrderRequest completeOrderRequest = new CompleteOrderRequest();
			BeanUtils.copyProperties(iotReportCompleteOrderRequest,completeOrderRequest);
			completeOrderRequest.setExitTime(iotReportCompleteOrderRequest.getExitTime() / 1000);
			completeOrderRequest.setEnterTime(iotReportCompleteOrderRequest.getEnterTime() / 1000);
			orderRequests.add(completeOrderRequest);
		});

		// The converted list replaces the original body, so the cloud call receives the divided
		// times.
		p2cBaseRequest.setBizContent(orderRequests);

        P2cBaseResponse<CarEnexResponse> completeOrderResponseData = aliIOTService.completeOrder(p2cBaseRequest,parkCode,deviceNo);
        
        IotDownBaseRequest iotDownBaseRequest = new IotDownBaseRequest();
		iotDownBaseRequest.setCode(completeOrderResponseData.getCode());
		iotDownBaseRequest.setMsg(completeOrderResponseData.getMsg());
		iotDownBaseRequest.setMessageId(completeOrderResponseData.getMessageId());
		
		return iotDownBaseRequest;
	}
	
}
