/*
 * Resolves push-sending services and validation handlers as Spring beans, building each bean name
 * from a prefix and a fixed suffix. createService maps a numeric type to a prefix through
 * PushServiceEnum and then looks up "<prefix>ServiceImpl". getHandleBean returns the shared
 * "commonHandle" bean when auth is 0, and otherwise "<prefix>Handle". Any runtime failure during a
 * lookup is logged and rethrown as a ResponseBodyException with code "404".
 */
package com.ellerix.api.service.factory;

import com.ellerix.api.common.enumeration.PushServiceEnum;
import com.ellerix.api.service.Spring;
import com.ellerix.api.service.open.push.AbstractPushService;
import com.ellerix.api.service.open.push.PushHandle;
import com.ellerix.commonbase.constants.CodeConstants;
import com.ellerix.commonbase.exception.ResponseBodyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送消息工厂
 */
public class PushServiceFactory {
    private static final Logger log = LoggerFactory.getLogger(PushServiceFactory.class);
    private static final String SERVICE_SUFFIX = "ServiceImpl";
    private static final String HANDLE_SUFFIX = "Handle";

    /**
     * 根据类型创建响应的发送信息service
     *
     * @param serviceType
     * @return
     */
    public static AbstractPushService createService(Integer serviceType) {
        String serviceName = PushServiceEnum.getServiceName(serviceType);
        return getServiceBean(serviceName);
    }

    private static AbstractPushService getServiceBean(String prefix) {
        // For example, prefix "X" is looked up as the bean "XServiceImpl".
        String serviceName = prefix + SERVICE_SUFFIX;
        try {
            // A failed cast is also a RuntimeException, so a bean of the wrong type ends in the
            // same 404.
            return (AbstractPushService) Spring.getBean(serviceName);
        } catch (RuntimeException e) {
            log.info("获取serviceBean：{} 失败", serviceName);
            throw new ResponseBodyException("404", CodeConstants.getName("404"));
        }
    }

    /**
     * 根据类型获取响应的校验service
     *
     * @param prefix
     * @return
     */
    public static PushHandle getHandleBean(String prefix,Integer auth) {
        try {
            // A null auth fails to unbox inside the try block, so it also ends in the 404
            // exception rather than escaping.
            if(auth==0){
                return (PushHandle) Spring.getBean("commonHandle");
            }else{
                String beanName = prefix + HANDLE_SUFFIX;
                return (PushHandle) Spring.getBean(beanName);
            }
        } catch (RuntimeException e) {
            log.info("获取handleBean失败");
            throw new ResponseBodyException("404", CodeConstants.getName("404"));
        }
    }

}
