// Stand-in for Aliyun LinkVisual's OpenAPI (RPC style, reached through api.iot.visual-domain): the
// video platform of the IoT devices. QueryLiveStreaming answers, in the SDK's JSON, the stream
// address of the device and stream type asked for.
package com.ellerix.stub.platform;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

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
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("RequestId", UUID.randomUUID().toString());
        if (!"QueryLiveStreaming".equals(params.get("Action"))) {
            body.put("Success", false);
            body.put("Code", "InvalidAction.NotFound");
            body.put("ErrorMessage", "Specified api is not found.");
            return StubReply.json(body);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Path", "rtmp://127.0.0.1/live/" + params.get("IotId") + "_" + params.get("StreamType"));
        body.put("Success", true);
        body.put("Data", data);
        return StubReply.json(body);
    }
}
