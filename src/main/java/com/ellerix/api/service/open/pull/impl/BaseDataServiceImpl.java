/*
 * Builds a park's base-data snapshot for a pull request. It decodes the park code from the
 * request's biz content, looks the park up and copies its location and capacity fields. It then
 * walks each entry and exit channel and, for each channel, its devices into nested ChannelData and
 * DeviceData objects. The channel list and each device list are filled only when their lookups
 * report success. Any exception inside the main block becomes a 500 failure response instead of
 * propagating.
 */
package com.ellerix.api.service.open.pull.impl;

import com.ellerix.api.domain.ApiBaseRequest;
import com.ellerix.api.domain.request.open.BaseDataRequest;
import com.ellerix.api.domain.response.open.BaseDataResponse;
import com.ellerix.api.service.open.AbstractService;
import com.ellerix.api.service.open.pull.RequestService;
import com.ellerix.cloudcenter.api.ParkDeviceService;
import com.ellerix.cloudcenter.api.ParkService;
import com.ellerix.cloudcenter.domain.device.ParkDevice;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.commonbase.DataChangeTools;
import com.ellerix.commonbase.ResultTools;
import com.ellerix.commonbase.ToolsUtil;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseDataServiceImpl extends AbstractService implements RequestService {

    @Autowired
    private ParkService parkService;
    @Autowired
    private ParkDeviceService parkDeviceService;

    @Override
    public ObjectResponse request(ApiBaseRequest request) {
        // Decoding happens before the try block, so a failure to convert the biz content is not
        // caught by the 500 handler below and reaches the caller.
        BaseDataRequest baseDataRequest = DataChangeTools.convert2bean(request.getBizContent(), BaseDataRequest.class);
        try {
            // A null park code stops here with a 400 error response before any service call is
            // made.
            if (ToolsUtil.isNull(baseDataRequest.getParkCode())){
                return ResponseUtils.returnErrorResponse("400");
            }

            // The code lookup only supplies the park id; the second lookup by id provides the Park
            // whose fields fill the response.
            ObjectResponse<Park> parkObjectResponse = parkService.findByParkCode(baseDataRequest.getParkCode());
            ResponseUtils.notError(parkObjectResponse);
            parkObjectResponse = parkService.findByParkId(parkObjectResponse.getData().getId());
            // 总体
            Park park = parkObjectResponse.getData();
            BaseDataResponse baseDataResponse = new BaseDataResponse();
            baseDataResponse.setParkName(park.getParkName());
            baseDataResponse.setProvinceName(park.getProvinceName());
            baseDataResponse.setCity(park.getCityName());
            baseDataResponse.setRegion(park.getDistrictName());
            baseDataResponse.setAddress(park.getAddress());
            baseDataResponse.setEntranceNum(park.getTotalEnter());
            baseDataResponse.setExitNum(park.getTotalExit());
            baseDataResponse.setParkingNum(park.getTotalPark());

            // If the channel query does not succeed, channelData is left unset on the response
            // while the park-level fields are still returned.
            ObjectResponse<List<ParkInoutdevice>> objectResponse = parkService.getInoutByParkId(park.getId());
            if (ResultTools.isSuccess(objectResponse)){
                List<ParkInoutdevice> parkInoutdevices = objectResponse.getData();
                List<BaseDataResponse.ChannelData> channelDataList = new ArrayList<>();
                // Each channel makes its own device query, so five channels mean five device
                // calls. ChannelData and DeviceData are inner classes, which is why they are
                // created with the baseDataResponse.new form.
                for (ParkInoutdevice parkInoutdevice : parkInoutdevices) {
                    // 通道信息
                    BaseDataResponse.ChannelData channelData =
                            baseDataResponse.new ChannelData();
                    channelData.setChannelCode(parkInoutdevice.getInandoutCode());
                    channelData.setChannelName(parkInoutdevice.getInandoutName());
                    channelData.setGateType(parkInoutdevice.getInandoutType());
                    channelData.setNoCardRun(parkInoutdevice.getIsAllowNocardrun());
                    channelData.setQrcodeType(parkInoutdevice.getIsOpenQrcodetype());
                    channelData.setTempCarRun(parkInoutdevice.getIsAllowTempcarrun());
                    channelData.setVagueType(parkInoutdevice.getVaguetype());
                    channelData.setYellowCarRun(parkInoutdevice.getIsAllowYellowcarrun());
                    // 设备信息
                    ObjectResponse<List<ParkDevice>> listObjectResponse =
                            parkDeviceService.getDeviceByParkChannel(park.getId(), parkInoutdevice.getId());
                    // On success the device count equals the returned list size, so three devices
                    // give deviceNum 3 and three DeviceData entries. On failure deviceNum is set
                    // to 0 and deviceData stays unset.
                    if (ResultTools.isSuccess(listObjectResponse)){
                        List<ParkDevice> parkDevices = listObjectResponse.getData();
                        channelData.setDeviceNum(parkDevices.size());
                        List<BaseDataResponse.DeviceData> deviceDataList = new ArrayList<>();
                        for (ParkDevice parkDevice : parkDevices) {
                            BaseDataResponse.DeviceData deviceData =
                                    baseDataResponse.new DeviceData();
                            deviceData.setDeviceCode(parkDevice.getDeviceNo());
                            deviceData.setDeviceType(parkDevice.getType());
                            deviceData.setSerialNumber(parkDevice.getSerialNumber());
                            deviceData.setCallMethods(parkDevice.getCallMethods());
                            deviceData.setDualCamera(parkDevice.getIsDualcamera());
                            deviceData.setIp((parkDevice.getIp()));
                            deviceData.setPort(parkDevice.getPort());
                            deviceData.setMasterCamera(parkDevice.getIsMaster());
                            deviceData.setVideoUrl(parkDevice.getVideoUrl());
                            deviceDataList.add(deviceData);
                        }
                        channelData.setDeviceData(deviceDataList);
                    }else {
                        // 设备为空
                        channelData.setDeviceNum(0);
                    }
                    // The channel is added whether or not its device query succeeded.
                    channelDataList.add(channelData);
                }
                baseDataResponse.setChannelData(channelDataList);
            }
            // This is reached with or without channel data, and the response is wrapped as a
            // success.
            return ResultTools.success(baseDataResponse);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown inside the try, including from the service lookups, is printed
            // and mapped to a fixed 500 failure.
            return ResultTools.fail("500", "获取车场信息失败");
        }

    }
}
