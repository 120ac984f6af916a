package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * Devices are addressed by deviceName, and service parameters arrive as one string, itemParams.
 */
public interface AliIotRpcRobotDownService {


    /**
     * 物模型模拟下行服务
     * @param deviceName
     * @param serviceIdentifier
     * @param itemParams
     * @return
     */
    ObjectResponse downService(String deviceName, String serviceIdentifier, String itemParams);


    /**
     * 创建设备
     * @param deviceName
     * @return
     */
    ObjectResponse createDevice(String deviceName);

    /**
     * 查询设备属性
     * @param deviceName
     * @return
     */
    ObjectResponse queryDevicePro(String deviceName);


}
