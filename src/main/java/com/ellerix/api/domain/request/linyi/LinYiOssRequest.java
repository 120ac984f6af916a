/*
 * Lombok @Data bean; every field, mac included, is a plain string set by the caller.
 */
package com.ellerix.api.domain.request.linyi;

import lombok.Data;

/**
 * 临沂：获取图片上传的oss配置（txncode ossparsync）
 */
@Data
public class LinYiOssRequest {

    private String txntime;
    private String txncode;
    private String seqid;
    private String mchntid;
    private String psn;
    private String mac;
}
