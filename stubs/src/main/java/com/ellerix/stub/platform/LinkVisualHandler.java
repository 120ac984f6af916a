// Stand-in for Aliyun LinkVisual's OpenAPI (RPC style, reached through api.iot.visual-domain): the
// video platform of the IoT devices. QueryLiveStreaming answers, in the SDK's JSON, the stream
// address of the device and stream type asked for.
package com.ellerix.stub.platform;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.springframework.stereotype.Component;

@Component
public class LinkVisualHandler implements PlatformHandler {

    @Override
    public String prefix() {
        return "/linkvisual";
    }

    @Override
    public StubReply handle(StubCall call) {
        Map<String, String> params = call.params();
        if (!"QueryLiveStreaming".equals(params.get("Action"))) {
            return AliyunIotHandler.error("InvalidAction.NotFound", "Specified api is not found.");
        }
        return AliyunIotHandler.answer("Data",
                new JSONObject().fluentPut("Path", "rtmp://127.0.0.1/live/" + params.get("IotId") + "_" + params.get("StreamType")));
    }
}
