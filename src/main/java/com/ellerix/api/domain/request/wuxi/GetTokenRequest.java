/*
 * Lombok @Data bean that holds the login user name and password.
 */
package com.ellerix.api.domain.request.wuxi;

import lombok.Data;

/**
 * 无锡智慧停车登录（获取token）
 */
@Data
public class GetTokenRequest {

	protected String userName;
	protected String passWord;
}
