/*
 * Maps IoT event identifiers to the Spring bean names of their handlers, and looks a handler up
 * through Spring when asked. The table is filled once, in the static block, and only read
 * afterwards; getP2cBean casts the bean it finds to the type the caller asks for.
 */
package com.ellerix.api.service.iot;

import com.ellerix.api.domain.request.iot.IotServiceEnum;
import com.ellerix.api.service.Spring;

import java.util.HashMap;
import java.util.Map;

/**
 * 物模型事件处理工厂：按上报事件标识符取对应的处理bean，无对应处理时为null
 */
public class ExecutorFactory {

    /**
     * Keys are the identifier codes from IotServiceEnum and values are bean names, so a renamed
     * handler bean must be renamed here as well.
     */
    private static final Map<String, String> EXECUTORS = new HashMap<>();

    static {
        EXECUTORS.put(IotServiceEnum.register_report.getCode(), "iotRegisterDeviceServiceImpl");
        EXECUTORS.put(IotServiceEnum.heartbeat_report.getCode(), "iotHeartbeatServiceImpl");
        EXECUTORS.put(IotServiceEnum.enter_report.getCode(), "iotCarEnterServiceImpl");
        EXECUTORS.put(IotServiceEnum.exit_report.getCode(), "iotCarExitServiceImpl");
        EXECUTORS.put(IotServiceEnum.complete_order.getCode(), "iotCompleteOrderServiceImpl");
        EXECUTORS.put(IotServiceEnum.ack_report.getCode(), "iotAckServiceImpl");
        EXECUTORS.put(IotServiceEnum.remote_enter_report.getCode(), "iotRemoteEnterServiceImpl");
        EXECUTORS.put(IotServiceEnum.remote_exit_report.getCode(), "iotRemoteExitServiceImpl");
        EXECUTORS.put(IotServiceEnum.remote_close_report.getCode(), "iotRemoteCloseServiceImpl");
        EXECUTORS.put(IotServiceEnum.upload_file_result_report.getCode(), "iotUploadFileResultServiceImpl");
    }

    /**
     * Returns null for an unknown identifier; for a known one, a missing bean makes Spring throw,
     * and a bean of another type makes Class.cast throw ClassCastException.
     */
    public static <T> T getP2cBean(String identifier, Class<T> type) {
        String name = EXECUTORS.get(identifier);
        return name == null ? null : type.cast(Spring.getBean(name));
    }
}
