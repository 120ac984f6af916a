package com.ellerix.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;

/**
 * 阿里物联网服务
 *
 */
public interface AliIOTService {


    /**
     * 心跳推送数据
     * @return
     */
    ObjectResponse heartBeatPush();

}
