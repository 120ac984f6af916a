/*
 * Lombok @Data bean; weChatAuthUrl is kept in its encoded form.
 */
package com.ellerix.api.domain.response.invoice;

import lombok.Data;

/**
 * 阿里发票插入微信卡包的授权链接（Base64编码）
 */
@Data
public class AliInvoiceWxAuthLinkResponse {

    private String weChatAuthUrl;
}
