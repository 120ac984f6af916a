/*
 * Pushes one event to every third party linked to a park. It looks up the third parties by park id
 * and by the service name mapped from the request's service type. Each one is then pushed through
 * a PushHandle from PushServiceFactory, and the subclass's executePush picks the handler method
 * for its event. Failures build up in one PushResult and come back together as a single response.
 */
package com.ellerix.api.service.open.push;

import cn.hutool.core.collection.CollUtil;

import com.ellerix.api.common.enumeration.PushServiceEnum;
import com.ellerix.api.dao.ThirdParkDao;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.service.factory.PushServiceFactory;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.request.SendRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractPushService{

	private static final Logger log = LoggerFactory.getLogger(AbstractPushService.class);

	@Autowired
	private ThirdParkDao thirdParkDao;

	public ObjectResponse push(SendRequest sendRequest){

		// 根据parkId 查询当前场库所有相关的三方
		List<ThirdInfo> thirdInfos = thirdParkDao.selectThirdByParkIdAndServiceName(sendRequest.getParkId(),
				PushServiceEnum.getServiceName(sendRequest.getServiceType()));
		// No matching third party counts as success, and nothing is pushed.
		if (CollUtil.isEmpty(thirdInfos)){// 没有需要推送的三方
			return ResponseUtils.returnSuccessResponse();
		}
		PushResult pushResult = new PushResult();
		for (int i = 0; thirdInfos != null && i < thirdInfos.size(); i++) {
			ThirdInfo thirdInfo = thirdInfos.get(i);
			// An exception for one third party is logged and recorded in pushResult like a failed
			// response, and the others are still pushed.
			try {
				// When an include list is given, only third parties whose pid is in it are pushed.
				// The others are skipped and are not counted as failures.
				if (ToolsUtil.isNotNull(sendRequest.getInclude())) {// 包含需要推送的三方
					if (sendRequest.getInclude().contains(thirdInfo.getPid())) {
						push(sendRequest, thirdInfo, pushResult);
					}
				} else {
					push(sendRequest, thirdInfo, pushResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.info("<三方推送调度中心> 推送错误，三方信息：{}，参数：{}",
						thirdInfo == null ? "" : thirdInfo.getName(), sendRequest);
				// This uses the same ",pid" and "name : message;" format as the private push, so
				// thrown and returned failures mix in one list.
				pushResult.setInclude((pushResult.getInclude() == null ? "" : pushResult.getInclude()) + "," + thirdInfo.getPid());
				pushResult.setCause((pushResult.getCause() == null ? "" : pushResult.getCause()) + thirdInfo.getName() + " : " + e.getMessage() + ";");
			}
		}

		// A 408 is returned only if some push threw or failed with a response. "include" lists the
		// failed pids with a leading comma, e.g. ",A,B".
		if (pushResult.getCause() != null) {
			Map<String, String> ret = new HashMap<>();
			ret.put("include", pushResult.getInclude());
			return new ObjectResponse<>("408", pushResult.getCause(), ret);
		}

		return ResponseUtils.returnSuccessResponse();
	}

	/**
	 * Adds this third party's failure to the shared pushResult. It reads the text gathered so far
	 * and appends to it, so earlier failures are kept.
	 */
	private void push(SendRequest sendRequest, ThirdInfo thirdInfo, PushResult pushResult) {
		String include = (pushResult.getInclude() == null ? "" : pushResult.getInclude());
		String cause = pushResult.getCause() == null ? "" : pushResult.getCause();

		// 获取三方推送处理器
		PushHandle pushHandle = PushServiceFactory.getHandleBean(thirdInfo.getInterfacePrefix(),thirdInfo.getAuthMethod());
		ObjectResponse objectResponse = executePush(sendRequest,thirdInfo,pushHandle);

		// 校验推送状态
		if (!ResultTools.isSuccess(objectResponse)) {
			include = include + "," + thirdInfo.getPid();
			// If a non-success response is null, the pid is added to include but no cause is
			// written. If only such failures happen, the public push still returns success.
			if (objectResponse != null) {
				cause = cause + thirdInfo.getName() + " : " + objectResponse.getMsg() + ";";
				pushResult.setCause(cause);
			}
			pushResult.setInclude(include);
		}
	}

	/**
	 * 执行推送操作
	 */
	public abstract ObjectResponse executePush(SendRequest sendRequest,ThirdInfo thirdInfo,PushHandle pushHandle);

	/**
	 * Collects failures within one push call. Both fields stay null until the first failure is
	 * recorded.
	 */
	public class PushResult {
		String cause;
		String include;
		
		public void setCause(String cause) {
			this.cause = cause;
		}
		public void setInclude(String include) {
			this.include = include;
		}
		public String getCause() {
			return cause;
		}
		public String getInclude() {
			return include;
		}
	}

}
