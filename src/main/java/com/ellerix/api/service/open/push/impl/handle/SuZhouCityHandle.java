package com.ellerix.api.service.open.push.impl.handle;

import com.ellerix.api.service.open.push.PushHandle;

import org.springframework.stereotype.Service;

/**
 * 苏州城市平台：车场推送同杭州城市平台，不上报（各事件按PushHandle默认视为成功）
 */
@Service
public class SuZhouCityHandle extends PushHandle {
}
