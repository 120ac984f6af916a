/*
 * Reply from a city parking platform; getSuccessData either hands back data or throws, so callers
 * need not check code themselves.
 */
package com.ellerix.api.domain.response.wuxi;

import com.ellerix.commonbase.exception.ResponseBodyException;

import lombok.Data;

/**
 * 无锡智慧停车应答：code为200时成功，data为登录的token或加密的应答数据
 */
@Data
public class WuXiResponse {

	private Integer code;
	private String msg;
	private String data;

	/**
	 * 成功时的数据；失败时抛出平台的错误
	 */
	public String getSuccessData() {
		if (code == null || code != 200) {
			throw new ResponseBodyException(String.valueOf(code), msg);
		}
		return data;
	}
}
