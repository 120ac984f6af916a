package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 阿里连连可视化接口
 */
public interface AliLinkVisualService {


    /**
     * 获取rtmp地址
     *
     * @param deviceName 设备id
     * @return 推流地址
     */
    ObjectResponse<String> getPushUrl(String deviceName);

    /**
     * 开启直播
     *
     * @param deviceName
     * @param pushUrl
     * @return
     */
    ObjectResponse<String> startLiving(String deviceName,String pushUrl);

    /**
     * 停止直播
     *
     * @param deviceName 设备id
     * @return
     */
    ObjectResponse stopLiving(String deviceName);

    /**
     * 改变fps
     *
     * @param deviceName 设备id
     * @param fps       fps
     * @return
     */
    ObjectResponse setFps(String deviceName,Integer fps);
}
