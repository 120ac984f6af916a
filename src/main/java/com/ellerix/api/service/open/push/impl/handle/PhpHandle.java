/*
 * Forwards enter, exit and pay events to a third party's push URL through one shared push method.
 * That method wraps the send request in a base request carrying the configured pid and the current
 * Unix timestamp, signs it with the configured key, posts it as JSON and parses the reply into an
 * ObjectResponse. The pid and key come from Spring properties, so every ThirdInfo is sent the same
 * credentials. Only the target URL comes from the ThirdInfo.
 */
package com.ellerix.api.service.open.push.impl.handle;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.ThirdInfo;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.HttpTools;
import com.ellerix.commonbase.SignTools;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.SendRequest;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PhpHandle extends PushHandle {
    private static final Logger log = LoggerFactory.getLogger(PhpHandle.class);

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        // The enter, exit and pay overrides all delegate here unchanged, so the receiver must tell
        // event types apart from the send request's own content.
        return push(thirdInfo,sendRequest);
    }

    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return push(thirdInfo,sendRequest);
    }

    @Override
    public ObjectResponse payPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return push(thirdInfo,sendRequest);
    }

    @Value("${api.third.config.pid}")
    private String PHP_PID;

    @Value("${api.third.config.key}")
    private String PHP_KEY;

    private ObjectResponse push(ThirdInfo thirdInfo, SendRequest sendRequest){
        ApiBaseRequest apiBaseRequest = new ApiBaseRequest();
        apiBaseRequest.setPid(PHP_PID);
        apiBaseRequest.setTimestamp(DateTools.unixTimestamp());
        // This clears include on the caller's own SendRequest object before it becomes the biz
        // content, so that field is absent from both the signed object and the posted JSON.
        sendRequest.setInclude(null);
        apiBaseRequest.setBizContent(sendRequest);

        String sign = null;
        try {
            // SignTools.sign gets the request after pid, timestamp and biz content are set and
            // before sign is set.
            sign = SignTools.sign(apiBaseRequest, PHP_KEY);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        //设置签名
        apiBaseRequest.setSign(sign);
        String json = DataChangeTools.bean2gson(apiBaseRequest);
        String res = HttpTools.postJson(thirdInfo.getPushUrl(), json);
        log.info("推送到PHP接口，参数：{}，返回：{}",json,res);
        // The reply body is parsed as a raw ObjectResponse, with no typed data.
        return DataChangeTools.gson2bean(res,ObjectResponse.class);
    }
}
