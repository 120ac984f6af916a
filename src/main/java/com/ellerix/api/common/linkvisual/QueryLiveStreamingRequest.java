/*
 * An Alibaba Cloud RPC request for a device's live-stream address. Each setter stores its field
 * and copies a non-null value into the query parameters. getResponseClass tells the SDK to parse
 * the reply as QueryLiveStreamingResponse.
 */
package com.ellerix.api.common.linkvisual;

import com.aliyuncs.RpcAcsRequest;

/**
 * 可视化平台（Linkvisual 2018-01-20）获取设备直播流地址，Action由调用方设置
 */
public class QueryLiveStreamingRequest extends RpcAcsRequest<QueryLiveStreamingResponse> {

    private String iotId;   // 设备ID
    private Integer streamType; // 码流类型，0主码流，1辅码流

    public QueryLiveStreamingRequest() {
        super("Linkvisual");
        setSysVersion("2018-01-20");
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
        if (iotId != null) {
            putQueryParameter("IotId", iotId);
        }
    }

    public Integer getStreamType() {
        return streamType;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
        if (streamType != null) {
            // Sent as decimal text, so stream type 1 becomes "1"; a null value adds no parameter.
            putQueryParameter("StreamType", streamType.toString());
        }
    }

    @Override
    public Class<QueryLiveStreamingResponse> getResponseClass() {
        return QueryLiveStreamingResponse.class;
    }
}
