/*
 * Receives form-encoded camera reports at /access/camera-report and either answers heartbeats or
 * turns entry and exit events into a ParkOrderRequest for AccessOrderService. Heartbeats return at
 * once with a JSON reply. Event reports return an empty string after the order is sent. Any
 * exception while building or sending the order is logged and rethrown as a ResponseBodyException
 * with code 500.
 */
package com.ellerix.api.controller.access;

import com.alibaba.fastjson.JSON;
import com.ellerix.accesscenter.api.AccessOrderService;
import com.ellerix.accesscenter.domain.park.request.ParkOrderRequest;
import com.ellerix.api.domain.request.camera.Camera5Response;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.exception.ResponseBodyException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/access")
public class CameraReportController{
	
	private static final Logger log = LoggerFactory.getLogger(CameraReportController.class);
	
	@Autowired
	private AccessOrderService accessOrderService;

	@PostMapping("/camera-report")
	@ResponseBody
	public String order(@RequestParam Map<String, String> params) {
		// Lower-casing lets "HEARTBEAT" or "Heartbeat" match the heartbeat branch; this read
		// happens before the try block.
		String type = params.get("type").toLowerCase();
		
		String responsestr = "";
		try {
			ParkOrderRequest request = new ParkOrderRequest();
			
			if(type.equals("heartbeat")) {
				String mode = params.get("mode");
				
				// Without a mode the reply is {"status":200,"PostServer":"OK"}; with a mode it is
				// a newly constructed Camera5Response, serialized as is.
				if(StringUtils.isEmpty(mode)) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("status", 200);
					map.put("PostServer", "OK");
					responsestr = JSON.toJSON(map).toString();
				}else {
					Camera5Response response = new Camera5Response();
					
					responsestr = JSON.toJSON(response).toString();
				}
				log.info("v82相机心跳数据上报：{},回复：{}",JSON.toJSON(params).toString(),responsestr);
				return responsestr;
			}
			
			String vdc_type = params.get("vdc_type");
			//分 版本5.0 和版本 8.2上报
			if(StringUtils.isNotEmpty(vdc_type)) {
				request.setMode(5);
				request.setPark_id(params.get("park_id"));
				// Any vdc_type other than "in", such as "out", is stored as 2, so 1 means entry
				// and 2 covers every other value.
				if(vdc_type.equals("in")) {
					request.setVdc_type(1);
				}else {
					request.setVdc_type(2);
				}
				request.setPlate_num(params.get("plate_num"));
				// Long.valueOf throws on a missing or non-numeric start_time, and the catch below
				// turns that into the 500 error.
				request.setStart_time(Long.valueOf(params.get("start_time")));
				
			}else {
				request.setPark_id(params.get("park_id"));
				request.setMode(2);
				request.setCam_id(params.get("camera_id"));
				request.setPlate_num(params.get("car_plate"));
				request.setStart_time(Long.valueOf(params.get("start_time")));
			}
			
			log.info("v82相机出入场数据上报：{}",JSON.toJSON(request).toString());
			
			accessOrderService.request(request);
		} catch (Exception e) {
			log.error("相机出入场数据上报失败：{}", JSON.toJSON(params), e);
			throw new ResponseBodyException("500", CodeConstants.getName("500"));
		}
		
		
		// Only event reports reach this point, and for them responsestr is still the empty string.
		return responsestr;
	}
	
}
