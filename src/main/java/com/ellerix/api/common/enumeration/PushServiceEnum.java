/*
 * Links each numeric push type to its service name; getServiceName returns the name of the first
 * constant whose type equals the argument.
 */
package com.ellerix.api.common.enumeration;

/**
 * 推送业务类型：类型编号与推送服务名（推送服务bean为服务名+ServiceImpl，third_park.service_name同服务名）
 */
public enum PushServiceEnum {

    ENTER(1, "enter"),
    EXIT(2, "exit"),
    /**
     * 缴费（含数据中心的预缴费）
     */
    PAY(3, "pay"),
    AUTO_PAY(4, "autoPay"),
    SEND_PARK(5, "sendPark");

    private final Integer serviceType;
    private final String serviceName;

    PushServiceEnum(Integer serviceType, String serviceName) {
        this.serviceType = serviceType;
        this.serviceName = serviceName;
    }

    /**
     * 类型编号对应的服务名，未知类型为null
     */
    public static String getServiceName(Integer serviceType) {
        for (PushServiceEnum e : values()) {
            // Integer.equals compares values, so 3 gives "pay", while null or an unknown number
            // such as 9 matches nothing and the method returns null.
            if (e.serviceType.equals(serviceType)) {
                return e.serviceName;
            }
        }
        return null;
    }
}
