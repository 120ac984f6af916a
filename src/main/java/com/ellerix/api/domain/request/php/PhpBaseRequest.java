package com.ellerix.api.domain.request.php;

import com.ellerix.api.domain.ApiBaseRequest;

/**
 * 推送给php平台的请求报文（与开放接口报文同形）
 */
public class PhpBaseRequest extends ApiBaseRequest<Object> {
}
