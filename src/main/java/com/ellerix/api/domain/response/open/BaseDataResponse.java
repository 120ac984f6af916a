/*
 * Base data of a car park as nested lists: the park with its location and lane counts, each
 * channel with its passing rules, and each device installed on that channel.
 */
package com.ellerix.api.domain.response.open;

import java.util.List;

import lombok.Data;

/**
 * 车场基础数据：车场、通道及设备
 */
@Data
public class BaseDataResponse {
    private String parkName;
    private String provinceName;
    private String city;
    private String region;
    private String address;
    /**
     * The entrance and exit counts are set independently of the size of channelData.
     */
    private Integer entranceNum;
    private Integer exitNum;
    private Integer parkingNum;
    /**
     * One entry per channel, each holding its own device list and count.
     */
    private List<ChannelData> channelData;

    @Data
    public class ChannelData {
        private String channelCode;
        private String channelName;
        private Integer gateType;
        private Integer noCardRun;
        private Integer qrcodeType;
        private Integer tempCarRun;
        private Integer vagueType;
        private Integer yellowCarRun;
        /**
         * deviceNum is a primitive int, so it reads 0 when unset, unlike the Integer fields, which
         * stay null.
         */
        private int deviceNum;
        private List<DeviceData> deviceData;
    }

    @Data
    public class DeviceData {
        private String deviceCode;
        private Integer deviceType;
        private String serialNumber;
        private Integer callMethods;
        private Integer dualCamera;
        private String ip;
        private Integer port;
        private Integer masterCamera;
        private String videoUrl;
    }
}
