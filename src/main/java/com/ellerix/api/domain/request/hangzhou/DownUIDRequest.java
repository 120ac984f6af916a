package com.ellerix.api.domain.request.hangzhou;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

/**
 * 杭州平台下载uid 请求参数
 */
@ToString
@Setter
@Getter
public class DownUIDRequest {
    private String parkingCode;//总车场编号  非 必填
    @NonNull
    private String accountDate;//清算日期  必填<format>yyyy-MM-dd</format>
    @NonNull
    private Integer type;//类型 1 正式结算 2 临时结算  必填
    @NonNull
    private String uploadTime;//上传时间  <format>yyyy-MM-dd HH:mm:ss</format>
}
