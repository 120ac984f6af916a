/*
 * Forwards enter, exit and pay pushes unchanged to one private method, so all three events produce
 * the same request. That method wraps the incoming SendRequest in an ApiBaseRequest carrying the
 * third party's pid and a unix timestamp, signs it with the third party's secret key, posts it as
 * JSON to the push URL plus "/recordupload", and parses the reply into an ObjectResponse.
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
import org.springframework.stereotype.Service;

@Service
public class AliIOTHandle extends PushHandle {

    private static final Logger log = LoggerFactory.getLogger(AliIOTHandle.class);

    @Override
    public ObjectResponse enterPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return push(thirdInfo, sendRequest);
    }
    @Override
    public ObjectResponse exitPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return push(thirdInfo, sendRequest);
    }
    @Override
    public ObjectResponse payPush(ThirdInfo thirdInfo, SendRequest sendRequest) {
        return push(thirdInfo, sendRequest);
    }

    /**
     * Unlike sendCommon in CommonHandle, no service name is set on the request, and the reply is
     * returned as parsed rather than mapped to success or error codes.
     */
    private ObjectResponse push(ThirdInfo thirdInfo, SendRequest sendRequest){

        ApiBaseRequest apiBaseRequest = new ApiBaseRequest();
        // 基本参数
        apiBaseRequest.setPid(thirdInfo.getPid());
        apiBaseRequest.setTimestamp(DateTools.unixTimestamp());

        // 组装数据
        sendRequest.setInclude(null);
        // The caller's SendRequest is changed in place: include is cleared before it becomes the
        // biz content, so the cleared value is what gets signed and posted.
        apiBaseRequest.setBizContent(sendRequest);

        String sign = null;
        // If signing throws one of these, the stack trace is printed and the request is still
        // posted with sign left null.
        try {
            sign = SignTools.sign(apiBaseRequest, thirdInfo.getSecretKey());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Sign is set only after signing, so the sign field is still null while the signature is
        // computed.
        apiBaseRequest.setSign(sign);

        String json = DataChangeTools.bean2gson(apiBaseRequest);
        String res = HttpTools.postJson(thirdInfo.getPushUrl()+"/recordupload",json);
        log.info("<阿里IOT> 推送到PHP接口，参数：{}，返回：{}",json,res);
        // The third party's JSON reply is converted straight into the returned ObjectResponse.
        return DataChangeTools.gson2bean(res,ObjectResponse.class);
    }
}
