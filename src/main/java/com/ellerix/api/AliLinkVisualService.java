package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 阿里连连可视化接口
 */
public interface AliLinkVisualService {


    /**
     * 获取rtmp地址
     *
     * @param projectId 设备id
     * @return 推流地址
     */
    ObjectResponse<String> getPushUrl(String projectId);

    /**
     * 开启直播
     *
     * @param projectId
     * @param channelId
     * @return
     */
    ObjectResponse<String> startLiving(String projectId,String channelId);

    /**
     * 停止直播
     *
     * @param channelId channel Id
     * @return
     */
    ObjectResponse stopLiving(String channelId);

    /**
     * 改变fps
     *
     * @param channelId channelId
     * @param fps       fps
     * @return
     */
    ObjectResponse setFps(String channelId,Integer fps);
}
