/*
 * Serializable Lombok @Data bean that reports one file's upload outcome as a nullable Integer
 * result.
 */
package com.ellerix.api.domain.request.iot.report.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * 图片上传结果：fileName 文件名，result 上传结果
 */
@Data
public class IotReportUploadFileResultRequest implements Serializable {
    private String messageId;
    private String fileName;
    private Integer result;
}
