package com.ellerix.api.domain;

import lombok.Data;

/**
 * 杭州节点请求参数
 * */
@Data
public class ApiHzRequest {
    /**
     * 签名字符串
     */
    private String signatureString;
    /**
     * 免密码的访无用户标识
     */
    private String accessKeyId;
    /**
     * encrypt_data密文（明文base64）
     */
    private String encryptDataString;
    /**
     * 时间戳 yyyy-MM-dd HH:mm:ss
     */
    private String timestamp;

}
