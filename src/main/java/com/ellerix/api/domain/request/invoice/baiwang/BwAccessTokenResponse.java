/*
 * Lombok @Data bean that holds only the access_token string returned by the platform.
 */
package com.ellerix.api.domain.request.invoice.baiwang;

import lombok.Data;

/**
 * 百旺访问令牌
 */
@Data
public class BwAccessTokenResponse {

    private String access_token;
}
