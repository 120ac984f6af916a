/*
 * Storage settings pushed to a camera, including an access key pair, so every instance carries
 * credentials.
 */
package com.ellerix.api.request.iot.camera;

import lombok.Data;

import java.io.Serializable;

/**
 * 下发给设备的OSS配置：上传图片用的桶、地址及访问密钥
 */
@Data
public class IotOssConfigRequest implements Serializable {
    private String messageId;
    private String bucketName;
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
}
