/*
 * Reply of the live-stream query, filled by getInstance from the SDK's unmarshaller context by
 * reading dotted paths under QueryLiveStreamingResponse.
 */
package com.ellerix.api.common.linkvisual;

import com.aliyuncs.AcsResponse;
import com.aliyuncs.transform.UnmarshallerContext;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 可视化平台直播流地址应答：Success、ErrorMessage 及 Data.Path
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QueryLiveStreamingResponse extends AcsResponse {

    private String requestId;
    private Boolean success;
    private String code;
    private String errorMessage;
    private Data data;

    @lombok.Data
    public static class Data {
        private String path;    // 直播流地址
    }

    @Override
    public QueryLiveStreamingResponse getInstance(UnmarshallerContext context) {
        setRequestId(context.stringValue("QueryLiveStreamingResponse.RequestId"));
        setSuccess(context.booleanValue("QueryLiveStreamingResponse.Success"));
        setCode(context.stringValue("QueryLiveStreamingResponse.Code"));
        setErrorMessage(context.stringValue("QueryLiveStreamingResponse.ErrorMessage"));
        // A Data object is created even when no path comes back, so after unmarshalling getData()
        // is not null, though getPath() may be.
        Data data = new Data();
        data.setPath(context.stringValue("QueryLiveStreamingResponse.Data.Path"));
        setData(data);
        // Fills this instance in place and returns it.
        return this;
    }
}
